/*
 * Shows the short playlist-created toast. CreatePlaylistTask posts it to the main looper.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class PlaylistCreatedToast implements Runnable {

    final CreatePlaylistTask task;

    PlaylistCreatedToast(CreatePlaylistTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        Toast.makeText(task.listener.owner.context, task.listener.owner.context.getResources().getString(R.string.MAIN_ACTIVITY_playlist_created),Toast.LENGTH_SHORT).show();
    }
}
