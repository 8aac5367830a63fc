/*
 * Global layout listener that, in layout mode 1, creates the album list's scroll listener once the
 * window is laid out. It stores the listener on the activity, attaches it, and registers it with
 * the RecyclerView.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;

public class AlbumLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final Activity_Single_Album album;
        public AlbumLayoutListener(Activity_Single_Album album) {
            this.album = album;
        }

        @Override
        public void onGlobalLayout() {
            if (album.orientation2 == 1) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                album.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // The threshold divides before multiplying: a 1920 px screen gives 19 * 75 = 1425,
                // not 1440.
                int height = displaymetrics.heightPixels;
                //set scroll listener to detect scrolling
                album.setScrollListener(new ScrollListener(album, album.getRecyclerView(), (height / 100) * 75));
                album.getScrollListener().attach(album);
                album.getRecyclerView().addOnScrollListener(album.getScrollListener());
                // Unregistering happens only inside mode 1; in other modes the listener stays and
                // runs on each layout pass.
                album.getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
