/*
 * Holds two media file helpers. scanFiles shows a progress dialog on the main thread and hands the
 * paths to MediaScannerConnection, whose completion listener later dismisses that dialog.
 * findMusicFiles walks a directory tree recursively and adds to the given list each path whose
 * lowercase extension is in the extension list.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

public class MediaScanHelper {
    public static void scanFiles(Context context, String[] paths) {
        // A one-slot array lets the dialog created later on the main thread be shared with the
        // scan listener, which reads dialogs[0] to dismiss it.
        ProgressDialog[] progressDialogArr = new ProgressDialog[1];
        new Handler(context.getMainLooper()).post(new ShowScanDialogTask(progressDialogArr, context));
        MediaScannerConnection.scanFile(context, paths, null, new ScanCompletionListener(paths, context, progressDialogArr));
    }

    public static ArrayList<String> findMusicFiles(ArrayList<String> extensions, File directory, ArrayList<String> files) {
        File[] listFiles;
        String ext;
        // Anything that is not a file, or a file with no dot in its path, is treated as a
        // directory. listFiles returns null for a plain file, so such a file adds nothing.
        if (!directory.isFile() || !directory.getPath().contains(".")) {
            listFiles = directory.listFiles();
            int len = listFiles != null ? listFiles.length : 0;
            for (int index = 0; index < len; index++) {
                findMusicFiles(extensions, listFiles[index], files);
            }
            // The list is shared across the recursion, so this prints for each directory whose
            // walk ends with nothing found yet.
            if (files.isEmpty()) {
                System.out.println("no music found");
            }
        } else {
            String path = directory.toString();
            // The extension keeps its dot, so /music/Song.MP3 gives .mp3, and the extension list
            // must hold entries in that form.
            ext = path.substring(path.lastIndexOf("."), path.length()).toLowerCase();
            if (extensions.contains(ext)) {
                files.add(directory.toString());
            }
        }
        return files;
    }
}
