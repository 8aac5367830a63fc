/*
 * Click handler that ShowScanDialogTask attaches to the scan dialog's Hide button. Its only action
 * is a short toast with the scanning-continues string; the scan itself goes on.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valnevel.musicplayer.R;

class ScanContinueClickListener implements DialogInterface.OnClickListener{
    final ShowScanDialogTask task;

    ScanContinueClickListener(ShowScanDialogTask showScanDialogTask) {
        task = showScanDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(task.context, task.context.getString(R.string.GLOBAL_message_scanning_files_continue), Toast.LENGTH_SHORT).show();
    }
}
