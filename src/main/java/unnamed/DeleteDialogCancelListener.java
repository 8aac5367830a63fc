/*
 * A click listener whose onClick is empty; the helper it stores is never read.
 */
package unnamed;

import android.content.DialogInterface;

class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper activity;

    DeleteDialogCancelListener(AlbumShowHelper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
