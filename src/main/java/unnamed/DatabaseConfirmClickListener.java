/*
 * Handles the yes button of the database confirmation dialog by passing the stored preference key
 * to the fragment's runDatabaseAction, which starts the background work.
 */
package unnamed;

import android.content.DialogInterface;

class DatabaseConfirmClickListener implements DialogInterface.OnClickListener {

    final AudioDatabaseSettingsFragment fragment;
    final String action;

    DatabaseConfirmClickListener(AudioDatabaseSettingsFragment fragment, String action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.runDatabaseAction(action);
    }

}
