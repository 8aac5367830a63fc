/*
 * A click listener with an empty onClick; it keeps the helper reference but never uses it.
 */
package unnamed;

import android.content.DialogInterface;

class ClearDialogCancelListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper activity;

    ClearDialogCancelListener(AlbumShowHelper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
