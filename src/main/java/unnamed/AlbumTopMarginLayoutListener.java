package unnamed;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;

public class AlbumTopMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final Activity_Single_Album album;
        final int top;
        final Boolean[] layoutDone;
        public AlbumTopMarginLayoutListener(Activity_Single_Album album, int top, Boolean[] layoutDone) {
            this.album = album;
            this.top = top;
            this.layoutDone = layoutDone;
        }
        /**
         * One-shot. In layout mode 1 it places the cover, which is laid out below the toolbar, at top
         * minus the toolbar's height, just under the square art; then it stores that margin as coverTop.
         */
        @Override
        public void onGlobalLayout() {
            album.setCoverParams((RelativeLayout.LayoutParams) album.getCoverView().getLayoutParams());
            if(album.orientation2 == 1) {
                //set cover view top margin
                album.getCoverParams().topMargin = top - album.toolbar.getHeight();
                album.getCoverView().setLayoutParams(album.getCoverParams());
                album.getCoverView().requestLayout();
            }
            album.setCoverTop(album.getCoverParams().topMargin);
            // layoutDone[0] is set by AlbumCoverLayoutListener when it shrank the art by 100 px,
            // so the cover moves up by the same 100. It is a shared one-element array and must
            // hold a non-null value. The shift only happens if that listener ran first.
            if(layoutDone[0]) {
                album.setCoverTop(album.getCoverTop() - 100);
                album.getCoverParams().topMargin = album.getCoverTop();
            }
            album.getCoverView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
