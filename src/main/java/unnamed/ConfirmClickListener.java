/*
 * Handles the positive button of the backup confirmation dialog by running the fragment's action
 * for the stored preference key, whichever button index is reported.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BackupRestoreSettingsFragment fragment;
    final String key;

    ConfirmClickListener(BackupRestoreSettingsFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.runSettingsAction(key);
    }
}
