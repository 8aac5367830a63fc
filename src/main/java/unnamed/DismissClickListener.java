/*
 * Click handler for the OK button of the deletion error dialog; its body is empty, so a press only
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ErrorDisplayTask parent;

    DismissClickListener(ErrorDisplayTask errorDisplayTask) {
        this.parent = errorDisplayTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
