/*
 * UI-thread follow-up to IntentPlaylistAddTask. It refreshes the playlists fragment whether or not
 * the import worked, then shows an "added" or "error" toast chosen by the import result, using the
 * pager's own resources for the text.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

/**
 * Shows the result of the playlist import
 */
class PlaylistAddResultTask implements Runnable {
    final IntentPlaylistAddTask task;
    final boolean success;

    PlaylistAddResultTask(IntentPlaylistAddTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.pager.refreshPlaylistsFragment();

        if (success) {
            Toast.makeText(task.pager, task.pager.getResources().getString(R.string.PLAYLIST_added), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.pager, task.pager.getResources().getString(R.string.PLAYLIST_added_error), Toast.LENGTH_SHORT).show();
        }
    }
}
