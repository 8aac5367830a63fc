/*
 * One-shot global layout listener that sizes the album art in layout mode 1. It first makes the
 * art square by setting its height to its width. If art plus cover view plus 68 dp would reach
 * within 68 dp of top, it takes 100 px off the height, switches to center-crop and sets
 * compactScroll. Example with 68 dp = 136 px: width 1000, cover 300 and top 1500 give 1436 >=
 * 1364, so the height becomes 900.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;

public class AlbumCoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final Activity_Single_Album album;
        final int top;
        final Boolean[] layoutDone;
        public AlbumCoverLayoutListener(Activity_Single_Album album, int top, Boolean[] layoutDone) {
            this.album = album;
            this.top = top;
            this.layoutDone = layoutDone;
        }
        @Override
        public void onGlobalLayout() {
            // Cache the art's params on the activity; the following steps edit that same object in
            // place and reapply it.
            album.setAlbumArtParams((ViewGroup.MarginLayoutParams) album.getAlbumArtView().getLayoutParams());
            if(album.orientation2 == 1) {
                //set image height
                album.getAlbumArtParams().height = album.getAlbumArtView().getWidth();
                album.getAlbumArtView().setLayoutParams(album.getAlbumArtParams());
                //make sure the picture does not go offscreen, too tall
                if (album.getAlbumArtParams().height + album.getCoverView().getHeight() + Math.round(album.themeHelper.dpToPx(68.0F)) >= top - album.themeHelper.dpToPx(68.0F)) {
                    //reset height to fit on screen
                    album.getAlbumArtParams().height = album.getAlbumArtParams().height - 100;
                    album.getAlbumArtView().setLayoutParams(album.getAlbumArtParams());
                    // Written only on the shrink path; the cover top-margin listener sharing this
                    // array reads it to move the cover up by the same 100 px.
                    layoutDone[0] = true;
                    album.getAlbumArtView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    album.compactScroll = true;
                }
            }
            //get params again
            album.setAlbumArtParams((ViewGroup.MarginLayoutParams) album.getAlbumArtView().getLayoutParams());
            // Unregistering here makes the sizing run once instead of on every later layout pass.
            album.getAlbumArtView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
