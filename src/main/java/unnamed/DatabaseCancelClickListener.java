/*
 * Handles the no button of the database confirmation dialog by doing nothing, so the dialog simply
 * closes and no action runs.
 */
package unnamed;

import android.content.DialogInterface;

class DatabaseCancelClickListener implements DialogInterface.OnClickListener {

    final AudioDatabaseSettingsFragment fragment;

    DatabaseCancelClickListener(AudioDatabaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // do nothing
    }

}
