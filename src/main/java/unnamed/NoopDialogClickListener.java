/*
 * Handles the negative button of that dialog by doing nothing; the AlertDialog button still
 * dismisses the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

class NoopDialogClickListener implements DialogInterface.OnClickListener {
    final BackupRestoreSettingsFragment fragment;

    NoopDialogClickListener(BackupRestoreSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
