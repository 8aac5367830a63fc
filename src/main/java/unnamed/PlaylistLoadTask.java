/*
 * Loads the songs behind the playlist screen and then posts PlaylistLoadDoneTask to the UI thread.
 * A regular playlist is loaded by id into playlistSongs; a smartlist goes into smartlistSongs,
 * chosen by comparing its name to the localized last-played and most-played names, with any other
 * name loaded as a saved smartlist.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.R;

public class PlaylistLoadTask implements Runnable {

    final Activity_Single_Playlist activity;

    public PlaylistLoadTask(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Activity_Single_Playlist.setSortOrder(activity, Activity_Single_Playlist.getPlaylistData(activity).getPlaylistSort());

        // Created for both kinds; PlaylistRefreshTask later reuses it for smartlists.
        activity.smartlistManager = new SmartlistManager(activity);

        if (!activity.isListType) {
            activity.playlistSongs = new PlaylistManager(activity).getPlaylist(activity.playlistId);
        } else {
            if (activity.smartlistName.equals(activity.getResources().getString(R.string.SMARTLIST_last_played))) {
                activity.smartlistSongs = activity.smartlistManager.getRecentlyPlayedSongs();
            } else if (activity.smartlistName.equals(activity.getResources().getString(R.string.SMARTLIST_most_played))) {
                activity.smartlistSongs = activity.smartlistManager.getMostPlayedSongs();
            } else {
                activity.smartlistSongs = activity.smartlistManager.loadSmartlist(activity.smartlistName);
            }
        }

        activity.runOnUiThread(new PlaylistLoadDoneTask(this));
    }
}
