/*
 * Receives one callback per scanned path from MediaScannerConnection and logs every path. When the
 * path equals the last entry of the path array, it posts ScanDismissTask to close the dialog and
 * refreshes the main activity's fragments.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    final String[] paths;
    final Context context;
    final ProgressDialog[] dialogs;

    ScanCompletionListener(String[] strArr, Context ctx, ProgressDialog[] progressDialogArr) {
        paths = strArr;
        context = ctx;
        dialogs = progressDialogArr;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (path.equals(paths[paths.length - 1])) {
            new Handler(context.getMainLooper()).post(new ScanDismissTask(this));
            // The cast throws for any context that is not Activity_Main_ViewPager. Each refresh
            // has its own try block, so a failure in one does not stop the other.
            try {
                ((Activity_Main_ViewPager) context).refreshAllFragments();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((Activity_Main_ViewPager) context).refreshGenresFragment();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        System.out.println("MediaScanWorkfile " + path + " was scanned successfully: " + uri);
    }
}
