/*
 * Runs on the host's handler once a playlist export finishes, dismissing the progress dialog and
 * showing a long toast. A non-null savedPath[0] is shown after the saved-location text; null gives
 * the save-error message.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class SavePlaylistResultTask implements Runnable {
    final SavePlaylistTask task;

    SavePlaylistResultTask(SavePlaylistTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();

        if (task.savedPath[0] != null) {
            Toast.makeText(
                    task.parent.host.context,
                    task.parent.host.context.getResources().getString(R.string.PLAYLISTS_pop_menu_saved_location) + " " + task.savedPath[0],
                    Toast.LENGTH_LONG
            ).show();
        } else {
            Toast.makeText(
                    task.parent.host.context,
                    task.parent.host.context.getResources().getString(R.string.PLAYLISTS_pop_menu_save_playlist_error),
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
