/*
 * Builds a ProgressDialog with an optional title and message and a cancelable flag, and returns it
 * without showing it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogs
{

    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean cancelable)
    {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // A null title or message leaves that part unset; the caller still has to call show().
        if (title != null) progressDialog.setTitle(title);
        if (message != null) progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);


        return progressDialog;
    }

}
