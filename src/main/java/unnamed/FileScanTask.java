/*
 * Runs on the worker thread that the folder scan action starts. It reads the audio extension array
 * from resources and collects matching files under the parent's path. It then posts the dialog's
 * dismissal to the host's handler, and finally either scans the found files or posts the no-music
 * toast.
 */
package unnamed;

import android.app.ProgressDialog;

import com.valnevel.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class FileScanTask implements Runnable {
    final FileBrowserPopupListener parent;
    final ProgressDialog dialog;

    FileScanTask(FileBrowserPopupListener listener, ProgressDialog dialog) {
        this.parent = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ArrayList<String> extension = new ArrayList<>();
        Collections.addAll(extension, parent.host.context.getResources().getStringArray(R.array.AUDIO_FORMAT_array));
        ArrayList<String> files = MediaScanHelper.findMusicFiles(extension, new File(parent.path), new ArrayList<String>());
        parent.host.handler.post(new DismissDialogTask(this));

        if (!files.isEmpty()) {
            MediaScanHelper.scanFiles(parent.host.context, files.toArray(new String[files.size()]));
        } else {
            parent.host.handler.post(new NoMusicToastTask(this));
        }
    }
}
