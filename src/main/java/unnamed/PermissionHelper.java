/*
 * Requests a runtime permission and checks whether one is granted. When Android reports that a
 * rationale should be shown, the request first shows a non-cancellable warning dialog; its OK
 * button is a PermissionRationaleListener that then makes the same request.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.valnevel.musicplayer.R;

public class PermissionHelper {

    /**
     * context must be an Activity, since both paths cast it and any other Context throws
     * ClassCastException. The result arrives in the activity's permission-result callback tagged
     * with requestCode.
     */
    public static void requestPermissionWithRationale(Context context, String permissionRationale,
                                                      String permission, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCancelable(false);
            alertDialog.setTitle(context.getResources().getString(R.string.GLOBAL_title_warning));
            alertDialog.setMessage(permissionRationale);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.OK_text),
                    new PermissionRationaleListener(context, permission, requestCode));
            alertDialog.show();
        } else {
            // Request permission directly
            ActivityCompat.requestPermissions(((Activity) context), new String[]{permission},
                    requestCode);
        }
    }

    /**
     * True only when checkSelfPermission reports PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission)== PackageManager
                .PERMISSION_GRANTED);
    }
}
