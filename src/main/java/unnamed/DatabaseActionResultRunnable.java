/*
 * Final UI-thread step of a database action: it closes the task's progress dialog and, when asked
 * to, reports success or failure in a short toast.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

import com.valnevel.musicplayer.R;

class DatabaseActionResultRunnable implements Runnable {

    final DatabaseActionTask task;
    final boolean showResult;
    final boolean success;

    DatabaseActionResultRunnable(DatabaseActionTask task, boolean showResult, boolean success) {
        this.task = task;
        this.showResult = showResult;
        this.success = success;
    }

    @Override
    public void run() {
        // The fragment must still be attached to its activity, since getActivity() is dereferenced
        // for both the resources and the toasts.
        Resources resources = task.fragment.getActivity().getResources();
        task.dialog.dismiss();
        // showResult is false for the reset and refresh actions, so those finish without a toast.
        if (showResult) {
            if (success) {
                Toast.makeText(task.fragment.getActivity(), resources.getString(R.string.DATABASE_SETTINGS_operation_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(task.fragment.getActivity(), resources.getString(R.string.DATABASE_SETTINGS_operation_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
