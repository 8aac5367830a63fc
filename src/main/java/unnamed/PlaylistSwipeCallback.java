/*
 * Removes swiped or dismissed songs from a regular playlist, then reloads its songs and redraws
 * the list.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

public class PlaylistSwipeCallback implements SwipeCallback {

    final Activity_Single_Playlist activity;

    public PlaylistSwipeCallback(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDismiss(int position) {
        return true;
    }

    @Override
    public void onItemsSwiped(RecyclerView recyclerView, int[] positions) {
        for (int position : positions) {
            // Each track id is read before refresh, so positions still match the rows the user
            // removed; one removeMembers call is made per position.
            activity.lockManager.removeMembers(activity.playlistId, new String[]{String.valueOf(activity.playlistSongs.getTrackId(position))});
        }
        activity.playlistSongs.refresh();

        // A full data-set change covers any number of removed positions.
        Activity_Single_Playlist.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void onItemsDismissed(RecyclerView recyclerView, int[] positions) {
        for (int position : positions) {
            // Dismissal does exactly what onItemsSwiped does.
            activity.lockManager.removeMembers(activity.playlistId, new String[]{String.valueOf(activity.playlistSongs.getTrackId(position))});
        }
        activity.playlistSongs.refresh();

        Activity_Single_Playlist.getAdapter(activity).notifyDataSetChanged();
    }
}
