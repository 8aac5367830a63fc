/*
 * Runs on the main looper to build the scanning progress dialog, store it in slot 0 of the array
 * shared with ScanCompletionListener, add a Hide button and show it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import com.valnevel.musicplayer.R;

final class ShowScanDialogTask implements Runnable {
    final ProgressDialog[] dialogs;
    final Context context;

    ShowScanDialogTask(ProgressDialog[] progressDialogArr, Context ctx) {
        dialogs = progressDialogArr;
        context = ctx;
    }

    @Override
    public void run() {
        dialogs[0] = ProgressDialogs.createProgressDialog(context, context.getResources().getString(R.string.GLOBAL_message_scanning_files), context.getResources().getString(R.string.GLOBAL_please_wait), false);
        // Button id -1 is DialogInterface.BUTTON_POSITIVE.
        dialogs[0].setButton(-1, context.getString(R.string.Hide_text), new ScanContinueClickListener(this));
        dialogs[0].show();
    }
}
