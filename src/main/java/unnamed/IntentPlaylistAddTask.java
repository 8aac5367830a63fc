/*
 * Imports the M3U playlist given by query on a background thread through PlaylistManager. It then
 * posts PlaylistAddResultTask to the UI thread to refresh the playlists and report whether the
 * import worked.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

/**
 * Loads and adds external playlist
 */
public class IntentPlaylistAddTask implements Runnable {
    final Activity_Main_ViewPager pager;
    final String query;

    public IntentPlaylistAddTask(Activity_Main_ViewPager pager, String query) {
        this.pager = pager;
        this.query = query;
    }

    @Override
    public void run() {
        final boolean result = new PlaylistManager(pager).importM3u(query);
        pager.runOnUiThread(new PlaylistAddResultTask(this, result));
    }
}
