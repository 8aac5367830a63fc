/*
 * UI-thread end of a settings restore that needs a restart. It closes the progress dialog and
 * shows a success or error toast, then calls the fragment's restartApp whether or not the copy
 * worked.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class SettingsRestoreRefreshResultRunnable implements Runnable {

    final SettingsRestoreRefreshTask task;
    final boolean success;

    SettingsRestoreRefreshResultRunnable(SettingsRestoreRefreshTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.progressDialog.dismiss();
        if (success) {
            Toast.makeText(task.fragment.getActivity(), task.resources.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.fragment.getActivity(), task.resources.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_error), Toast.LENGTH_SHORT).show();
        }
        task.fragment.restartApp();
    }
}
