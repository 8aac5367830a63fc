/*
 * A dialog click listener that takes no action on click and never reads its activity field.
 */
package unnamed;

import android.content.DialogInterface;

class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper activity;

    ExitDialogCancelListener(AlbumShowHelper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
