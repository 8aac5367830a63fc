/*
 * Deletes the current files in targetDir, then copies every file from sourceDir into it on a
 * worker thread. It posts a SettingsRestoreResultRunnable that only reports the outcome and,
 * unlike SettingsRestoreRefreshTask, does not restart.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;

class SettingsRestoreTask implements Runnable {

    final BackupRestoreSettingsFragment fragment;
    final File targetDir;
    final File sourceDir;
    final ProgressDialog progressDialog;
    final Resources resources;

    SettingsRestoreTask(BackupRestoreSettingsFragment fragment, File targetDir, File sourceDir, ProgressDialog progressDialog, Resources resources) {
        this.fragment = fragment;
        this.targetDir = targetDir;
        this.sourceDir = sourceDir;
        this.progressDialog = progressDialog;
        this.resources = resources;
    }

    @Override
    public void run() {
        File[] directoryList;
        // targetDir and sourceDir must be existing, readable directories, because listFiles
        // returns null otherwise and the loop throws NullPointerException. Old files are deleted
        // before any copy, so a failed copy leaves targetDir only partly filled.
        directoryList = targetDir.listFiles();
        for (File file : directoryList) {
            file.delete();
        }
        File[] sourceList = sourceDir.listFiles();
        // Example: with three source files where the second copy fails, the result is false, since
        // each step ANDs in its copy result.
        boolean success = sourceList.length > 0;
        for (File file : sourceList) {
            File targetFile = new File(targetDir.getPath() + "/" + file.getName().replaceAll("/", ""));
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // success stays true only if every copy succeeds.
            // An empty sourceDir leaves it false.
            success = FileCopyUtils.copyFile(fragment.getActivity(), file, targetFile) && success;

        }
        // The fragment must still be attached for getActivity() to be non-null, and the result
        // goes through runOnUiThread because the dialog and toast belong to the UI thread.
        fragment.getActivity().runOnUiThread(new SettingsRestoreResultRunnable(this, success));
    }
}
