/*
 * Reloads the playlist screen's songs after a change and then posts PlaylistRefreshDoneTask. A
 * regular playlist is resorted in place and its sort order reread; a smartlist is loaded again by
 * the same name rules as PlaylistLoadTask and swapped into the existing list on the UI thread.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

public class PlaylistRefreshTask implements Runnable {

    final Activity_Single_Playlist activity;

    public PlaylistRefreshTask(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isListType) {
            // Resorting runs on this thread, before the sort order field is updated.
            activity.playlistSongs.resort();
            Activity_Single_Playlist.setSortOrder(activity, Activity_Single_Playlist.getPlaylistData(activity).getPlaylistSort());
        } else {
            // Loaded here, then cleared and refilled in place on the UI thread, not replaced, so an
            // adapter holding this list object sees the new songs.
            final Songs freshSongs;
            if (activity.smartlistName.equals(activity.getResources().getString(R.string.SMARTLIST_last_played))) {
                freshSongs = activity.smartlistManager.getRecentlyPlayedSongs();
            } else if (activity.smartlistName.equals(activity.getResources().getString(R.string.SMARTLIST_most_played))) {
                freshSongs = activity.smartlistManager.getMostPlayedSongs();
            } else {
                freshSongs = activity.smartlistManager.loadSmartlist(activity.smartlistName);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.smartlistSongs.clear();
                    activity.smartlistSongs.addAll(freshSongs);
                }
            });
        }

        // Runnables posted from one thread run in order, so the smartlist refill finishes before
        // the done task notifies the adapter.
        activity.runOnUiThread(new PlaylistRefreshDoneTask(this));
    }
}
