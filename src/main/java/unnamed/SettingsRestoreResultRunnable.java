/*
 * UI-thread end of a plain settings restore: it dismisses the task's progress dialog and shows a
 * success or error toast, using the resources the task captured. Unlike the refresh variant, it
 * does not restart the app.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class SettingsRestoreResultRunnable implements Runnable {

    final SettingsRestoreTask task;
    final boolean success;

    SettingsRestoreResultRunnable(SettingsRestoreTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.progressDialog.dismiss();
        if (success) {
            Toast.makeText(task.fragment.getActivity(),task.resources.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.fragment.getActivity(), task.resources.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_error), Toast.LENGTH_SHORT).show();
        }
    }
}
