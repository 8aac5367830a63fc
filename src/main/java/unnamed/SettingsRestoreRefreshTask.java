/*
 * Replaces the files in targetDir with copies of those in sourceDir on a worker thread. It then
 * posts a SettingsRestoreRefreshResultRunnable, which reports the result and restarts the app.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;

class SettingsRestoreRefreshTask implements Runnable {

    final BackupRestoreSettingsFragment fragment;
    final File targetDir;
    final File sourceDir;
    final ProgressDialog progressDialog;
    final Resources resources;

    SettingsRestoreRefreshTask(BackupRestoreSettingsFragment fragment, File targetDir, File sourceDir, ProgressDialog progressDialog, Resources resources) {
        this.fragment = fragment;
        this.targetDir = targetDir;
        this.sourceDir = sourceDir;
        this.progressDialog = progressDialog;
        this.resources = resources;
    }

    @Override
    public void run() {
        File[] directoryList;
        // Both directories must exist and be readable, because File.listFiles returns null
        // otherwise and the loops throw. Only direct entries are deleted, and File.delete does not
        // remove non-empty subdirectories.
        directoryList = targetDir.listFiles();
        for (File file : directoryList) {
            file.delete();
        }
        File[] sourceList = sourceDir.listFiles();
        boolean success = sourceList.length > 0;
        for (File file : sourceList) {
            // Slashes are stripped from the name so each copy lands directly in targetDir. A
            // createNewFile failure is only logged; the copy result still decides success.
            File targetFile = new File(targetDir.getPath() + "/" + file.getName().replaceAll("/", ""));
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failed copy leaves it false. No source files
            // leaves it false.
            success = FileCopyUtils.copyFile(fragment.getActivity(), file, targetFile) && success;

        }
        // Posted to the UI thread because the result runnable dismisses the dialog and shows a
        // toast.
        fragment.getActivity().runOnUiThread(new SettingsRestoreRefreshResultRunnable(this, success));
    }
}
