/*
 * Dialog click listener that requests one permission from the Activity behind context with the
 * given request code; it serves as the OK button of the rationale dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    final Context context;
    final String permission;
    final int requestCode;

    PermissionRationaleListener(Context context, String permission, int requestCode) {
        this.context = context;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any button given this listener triggers the request.
        ActivityCompat.requestPermissions(((Activity) context),
                new String[]{permission}, requestCode);
    }
}
