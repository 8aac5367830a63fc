/*
 * Copies, deletes and probes files on external storage, falling back to the Storage Access
 * Framework or MediaStore when plain java.io access is refused. getExternalStorageRoots finds the
 * secondary volumes. findStorageRoot and getOrCreateDocumentFile map a path onto the tree URI
 * saved by PersistedUriStore; copyFile, deleteFile and isDirectoryWritable use that mapping when a
 * direct write fails. deleteFilesWithProgress first checks that each root is writable and asks for
 * a tree grant if one is not. It then hands the paths to a DeleteTask on a worker thread, which
 * calls deleteFile and deleteMediaEntries.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.valnevel.musicplayer.Application;
import com.valnevel.musicplayer.ContentProviders.InClauseBuilder;
import com.valnevel.musicplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileCopyUtils {

    /**
     * Collects the roots of secondary volumes. Each non-null app files dir other than the primary
     * one is cut before "/Android/data" and canonicalised, so
     * "/storage/X/Android/data/pkg/files/external" becomes "/storage/X". If canonicalisation
     * fails, the raw prefix is kept. Dirs without that segment are logged and skipped.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExternalStorageRoots(Context context) {
        List<String> mountPoints = new ArrayList<>();
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null && (!file.equals(context.getExternalFilesDir("external")))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("MUSIC TAGGER", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {

                    }
                    mountPoints.add(path);
                }
            }
        }
        return mountPoints.toArray(new String[mountPoints.size()]);
    }

    //locates or creates the document for the file below the persisted tree uri (can create dir or file)
    public static DocumentFile getOrCreateDocumentFile(Context context, File file, boolean isDirectory, boolean isTree) {
        DocumentFile documentFile = null;
        try {
            // Null here means the file lies on no secondary volume, so nothing is looked up and
            // null is returned.
            String sdCardRoot = findStorageRoot(context, file);
            if (sdCardRoot != null) {
                String relativePath = null;
                try {
                    String fullPath = file.getCanonicalPath();
                    // Drops the root and the separator after it: root "/storage/X" with file
                    // "/storage/X/Music/a.mp3" gives "Music/a.mp3".
                    relativePath = fullPath.substring(sdCardRoot.length() + 1);
                } catch (IOException e) {
                    return documentFile;
                }

                // The persisted tree URI is treated as the root of that volume. Without one, the
                // method returns null.
                Uri rootUri = PersistedUriStore.loadPersistedUri(context);
                if (rootUri != null) {
                    documentFile = DocumentFile.fromTreeUri(context, rootUri);
                    String[] parts = relativePath.split("\\/");
                    for (int i = 0; i < parts.length; i++) {
                        DocumentFile nextDocument = documentFile.findFile(parts[i]);

                        if (nextDocument == null) {
                            // Missing segments are created along the way. Every intermediate
                            // segment becomes a directory, and so does the last one when
                            // isDirectory is set. Otherwise the last segment becomes a file with
                            // MIME type "image".
                            if ((i < parts.length - 1) || isDirectory) {
                                nextDocument = documentFile.createDirectory(parts[i]);
                            } else {
                                nextDocument = documentFile.createFile("image", parts[i]);
                            }
                        }
                        documentFile = nextDocument;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and whatever documentFile holds at that point is returned,
            // which may be null.
            e.printStackTrace();
        }
        return documentFile;
    }

    /**
     * Returns the first root that prefixes the file's canonical path. It returns null when none
     * matches or canonicalisation fails. Primary storage is never among the roots, so files there
     * give null.
     */
    public static String findStorageRoot(Context context, File file) {
        String[] mountPoints = getExternalStorageRoots(context);
        try {
            for (int i = 0; i < mountPoints.length; i++) {
                if (file.getCanonicalPath().startsWith(mountPoints[i])) {
                    return mountPoints[i];
                }
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Probes by opening the file in append mode, which leaves existing contents intact, then
     * checks canWrite. A file that the probe itself created is deleted again.
     * FileNotFoundException means the file is not writable.
     */
    public static boolean canWriteFile(File file) {
        boolean canWriteFile = false;
        boolean exists = file.exists();
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.close();
            } catch (IOException msg) {
            }
            canWriteFile = file.canWrite();

            if (!exists) {
                file.delete();
            }
        } catch (FileNotFoundException e) {
        }
        return canWriteFile;
    }

    public static boolean copyFile(Context context, File from, File to) {
        FileChannel source = null;
        FileChannel destination = null;
        OutputStream out = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(from);
            // The direct path copies the whole file in one channel transfer. Otherwise the output
            // stream comes from the document tree or from MediaStore, and the bytes are pumped
            // through in 4096-byte chunks.
            if (canWriteFile(to)) {
                out = new FileOutputStream(to);
                source = fis.getChannel();
                destination = ((FileOutputStream) out).getChannel();
                source.transferTo(0, source.size(), destination);
            } else {
                if (AudioSupport.usesDocumentFile()) {
                    DocumentFile targetDocument = FileCopyUtils.getOrCreateDocumentFile(context, to, false, true);
                    if (targetDocument != null) {
                        out = context.getContentResolver().openOutputStream(targetDocument.getUri());
                    } else {
                        return false;
                    }
                } else if (AudioSupport.usesMediaStore()) {
                    Uri uri = MediaUriResolver.getOrInsertMediaUri(context, to.getAbsolutePath());
                    out = context.getContentResolver().openOutputStream(uri);
                } else {
                    return false;
                }
                if (out != null) {
                    byte[] buffer = new byte[4096];
                    int len;

                    while ((len = fis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("MUSIC TAGGER", "Error when copying file from " + from.getAbsolutePath() + " to " + to.getAbsolutePath(), e);
            return false;
        } finally {
            // Each resource is closed in its own try, so a null or failing close does not skip the
            // others. On the fallback paths the channels stay null; their close throws, and the
            // exception is ignored.
            try {
                fis.close();
            } catch (Exception e2) {
            }
            try {
                out.close();
            } catch (Exception e2) {
            }
            try {
                source.close();
            } catch (Exception e2) {
            }
            try {
                destination.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Tries a java.io delete first. On failure, the document-tree route deletes through the
     * persisted tree. The MediaStore route deletes the media row and succeeds only if the file is
     * gone afterwards. With neither route, only a file that still exists counts as a failure.
     */
    public static boolean deleteFile(Context context, File fileToDelete) {
        boolean success = true;
        if (!fileToDelete.delete()) {
            if (AudioSupport.usesDocumentFile()) {
                DocumentFile file = getOrCreateDocumentFile(context, fileToDelete, false, true);
                if ((file == null) || (!file.delete())) {
                    success = false;
                }
            } else if (AudioSupport.usesMediaStore()) {
                ContentResolver resolver = context.getContentResolver();
                try {
                    Uri uri = MediaUriResolver.getOrInsertMediaUri(context, fileToDelete.getAbsolutePath());
                    resolver.delete(uri, null, null);
                    success = !fileToDelete.exists();
                } catch (Exception e) {
                    Log.e("MUSIC TAGGER", "Error when deleting file " + fileToDelete.getAbsolutePath(), e);
                    success = false;
                }
            } else if (fileToDelete.exists()) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Reports whether an existing directory accepts new files. A fresh probe name is found by
     * counting up: "AugendiagnoseDummyFile1", then "AugendiagnoseDummyFile2" if that exists, and
     * so on. A direct write is tried first. Otherwise a probe document is created through the
     * tree, and success needs it to be writable and present on disk; the probe document is deleted
     * afterwards.
     */
    public static boolean isDirectoryWritable(File file) {
        boolean success = false;
        if ((file.exists()) && (file.isDirectory())) {
            int count = 0;
            File testFile;
            //find a dummy file name that does not exist yet
            do {
                count++;
                String dummyFileName = "AugendiagnoseDummyFile" + count;
                testFile = new File(file, dummyFileName);
            } while (testFile.exists());

            if (canWriteFile(testFile)) {
                success = true;
            } else {
                DocumentFile documentFile = getOrCreateDocumentFile(Application.getContext(), testFile, false, false);
                if (documentFile != null) {
                    success = (documentFile.canWrite()) && (testFile.exists());
                    documentFile.delete();
                }
            }
        }
        return success;
    }

    //removes the MediaStore records of the given file paths
    public static void deleteMediaEntries(Context context, String[] deleted) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Builds a condition on the DATA column with one placeholder per path via
            // InClauseBuilder and binds the paths as its arguments. Failures are printed and
            // ignored.
            String clause = MediaStore.Audio.Media.DATA + new InClauseBuilder().inClause(deleted.length, "=?");
            cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, clause, deleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //deletes files while showing a progress dialog
    public static void deleteFilesWithProgress(Context context, String[] files, String adapterType) {
        // From Lollipop on, every secondary root must pass isDirectoryWritable. The first root
        // that fails shows a non-cancelable warning naming it, whose OK button opens the tree
        // picker, and nothing is deleted in this call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            for (String root : FileCopyUtils.getExternalStorageRoots(context)) {
                System.out.println("SD CARDS: " + root);
                if (!isDirectoryWritable(new File(root))) {
                    AlertDialog alert = new AlertDialog.Builder(context).create();
                    alert.setCancelable(false);
                    alert.setTitle(context.getResources().getString(R.string.GLOBAL_title_warning));
                    alert.setMessage(context.getResources().getString(R.string.GLOBAL_alert_message_permission) + "\n\n" + root);
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.OK_text),
                            new DocumentTreeClickListener(context));
                    alert.show();
                    return;
                }
            }
        }

        // The dialog is shown before the worker starts. DeleteTask keeps a reference to it and
        // posts message updates for it to the main looper.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage(context.getString(R.string.GLOBAL_message_deleting));
        pd.show();

        Runnable deleteFiles = new DeleteTask(files, context, pd, adapterType);
        new Thread(deleteFiles).start();
    }
}
