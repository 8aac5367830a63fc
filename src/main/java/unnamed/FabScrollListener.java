package unnamed;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

/**
 * Hides the playlist screen's shuffle button while the list scrolls down and shows it again when
 * the list scrolls up, but only when the display settings show that button (mode 17).
 */
public class FabScrollListener extends RecyclerView.OnScrollListener {

    final Activity_Single_Playlist activity;
    final FloatingActionButton fab;

    public FabScrollListener(Activity_Single_Playlist activity, FloatingActionButton fab) {
        this.activity = activity;
        this.fab = fab;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            fab.hide();
        } else if (dy < 0) {
            refresh();
        }
    }

    /**
     * Shows the button again after scrolling hid it, e.g. when the list has been reloaded.
     */
    public void refresh() {
        if (new DisplaySettings(activity).getDisplayShuffleFab() == 17) {
            fab.show();
        }
    }
}
