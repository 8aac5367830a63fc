/*
 * Finishes the given ErrorDialog when its button is clicked. The onClick parameter named dialog
 * shadows the field, so the field is reached through this.dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnevel.musicplayer.AlertDialogs.ErrorDialog;

public class ErrorDialogFinishListener implements DialogInterface.OnClickListener {
    final ErrorDialog dialog;

    public ErrorDialogFinishListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.finish();
    }
}
