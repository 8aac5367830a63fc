/*
 * Runs on the main looper after the last path is scanned. It dismisses the dialog held in slot 0
 * and shows a scanning-complete toast.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class ScanDismissTask implements Runnable{
    final ScanCompletionListener listener;

    ScanDismissTask(ScanCompletionListener scanCompletionListener) {
        listener = scanCompletionListener;
    }

    @Override
    public void run() {
        // ShowScanDialogTask was posted to the same looper earlier, so slot 0 is filled by the
        // time this runs.
        listener.dialogs[0].dismiss();
        Toast.makeText(listener.context, listener.context.getString(R.string.GLOBAL_message_scanning_files_complete), Toast.LENGTH_SHORT).show();
    }
}
