/*
 * Runnable that the folder scan task posts to the UI handler when no audio files were found; it
 * shows a short no-music toast.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class NoMusicToastTask implements Runnable {
    final FileScanTask task;

    NoMusicToastTask(FileScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(
                task.parent.host.context,
                task.parent.host.context.getString(R.string.FOLDERS_error_no_music),
                Toast.LENGTH_SHORT
        ).show();
    }
}
