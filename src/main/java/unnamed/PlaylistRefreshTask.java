package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.R;

/**
 * Reloads the current list's songs off the UI thread, then posts the view refresh.
 */
public class PlaylistRefreshTask implements Runnable {

    final Activity_Single_Playlist activity;

    public PlaylistRefreshTask(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isListType) {
            // The regular playlist reloads into the same object, and the source songs are fetched
            // again alongside it.
            activity.playlistSongs.resort();
            Activity_Single_Playlist.setSortOrder(activity, Activity_Single_Playlist.getPlaylistData(activity).getPlaylistSort());
        } else {
            // Cleared and refilled in place, not replaced, so an adapter holding this list object
            // sees the new songs.
            activity.smartlistSongs.clear();
            if (activity.smartlistName.equals(activity.getResources().getString(R.string.SMARTLIST_last_played))) {
                activity.smartlistSongs.addAll(activity.smartlistManager.getRecentlyPlayedSongs());
            } else if (activity.smartlistName.equals(activity.getResources().getString(R.string.SMARTLIST_most_played))) {
                activity.smartlistSongs.addAll(activity.smartlistManager.getMostPlayedSongs());
            } else {
                activity.smartlistSongs.addAll(activity.smartlistManager.loadSmartlist(activity.smartlistName));
            }
        }

        activity.runOnUiThread(new PlaylistRefreshDoneTask(this));
    }
}
