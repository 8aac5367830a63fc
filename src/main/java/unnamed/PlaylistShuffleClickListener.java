/*
 * Handles the playlist screen's shuffle button: it refuses an empty list with a toast and
 * otherwise starts ShuffleQueueTask on a new thread.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.R;

public class PlaylistShuffleClickListener implements View.OnClickListener {

    final Activity_Single_Playlist activity;

    public PlaylistShuffleClickListener(Activity_Single_Playlist activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The list checked follows isListType, matching the list ShuffleQueueTask will pick from.
        if (activity.isListType) {
            if (activity.smartlistSongs.isEmpty()) {
                // Returning here keeps ShuffleQueueTask from picking a random index in an empty
                // range.
                Toast.makeText(activity, activity.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_playlist_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (activity.playlistSongs.isEmpty()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_playlist_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        (new Thread(new ShuffleQueueTask(this))).start();
    }
}
