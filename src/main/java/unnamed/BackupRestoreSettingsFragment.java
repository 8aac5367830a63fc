/*
 * Offers backup, restore and clearing of the app's shared-preference files. Any preference click
 * opens a yes/no dialog whose yes button calls runSettingsAction with the clicked key. Backup and
 * restore pass the shared_prefs folder and the backup directory to tasks run on new threads with a
 * progress dialog, while clearing deletes the files on the calling thread and then restarts the
 * app. The shared_prefs path is built from the parent of the files directory.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;

import java.io.File;

public class BackupRestoreSettingsFragment extends PreferenceFragment {
    Preference backupPref, restorePref, clearPref;
    Settings_Activity activity;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        int backgroundColor;

        // switch between light and dark
        if (Settings_Activity.theme == 1) {
            backgroundColor = getActivity().getResources().getColor(R.color.background_material_dark);
        } else {
            backgroundColor = getActivity().getResources().getColor(R.color.background_material_light);
        }


        View view = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (view != null)
            view.setBackgroundColor(backgroundColor);


        addPreferencesFromResource(R.xml.backup_restore_settings);
        activity = (Settings_Activity) getActivity();

        initPreferences();
        return view;
    }

    private void initPreferences() {
        backupPref = getPreferenceScreen().findPreference("backupSettings");
        restorePref = getPreferenceScreen().findPreference("restoreSettings");
        clearPref = getPreferenceScreen().findPreference("clearSettings");
    }

    /**
     * The key is held by ConfirmClickListener, so the action runs only after the user picks YES;
     * NO does nothing.
     */
    private void confirmAction(String dialog_key) {
        Resources resources = getActivity().getResources();
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(resources.getString(R.string.GLOBAL_title_warning)); //ask user if sure to continue
        dialog.setMessage(resources.getString(R.string.GLOBAL_message_continue));
        dialog.setPositiveButton(resources.getString(R.string.YES), new ConfirmClickListener(this, dialog_key));
        dialog.setNegativeButton(resources.getString(R.string.NO), new NoopDialogClickListener(this));

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Package-private so ConfirmClickListener can call it; a key other than the three listed does
     * nothing.
     */
    final void runSettingsAction(String dialog_key) {
        switch (dialog_key) {
            case "backupSettings":
                backupSettings();
                break;
            case "restoreSettings":
                restoreSettings();
                break;
            case "clearSettings":
                clearSharedPrefs();
                break;
        }
    }

    @Override
    public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
        // Every preference, whatever its key, goes through confirmation and is reported as
        // handled.
        boolean result = true;
        confirmAction(preference.getKey());
        return result;
    }

    private void clearSharedPrefs() {

        File sharedPrefs = new File(getSharedPrefsPath());
        File[] files = sharedPrefs.listFiles(); //get list of files in /shared_prefs folder
        // Success starts false for an empty folder, so clearing nothing reports failure; each
        // delete result is then ANDed in.
        boolean result = files.length > 0;

        for (File file : files) {
            //delete every file
            result = file.delete() && result;
        }

        if (result) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.BACKUP_RESTORE_SETTINGS_operation_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.BACKUP_RESTORE_SETTINGS_operation_failed), Toast.LENGTH_SHORT).show();
        }

        // The restart happens whether or not every delete succeeded.
        restartApp();
    }

    private void backupSettings() {
        File backupFolder = UiUtils.getSettingsBackupDirectory();
        File sharedPrefs = new File(getSharedPrefsPath());
        Resources resources = getActivity().getResources();

        System.out.println("SHARED PREF PATH: " + sharedPrefs);

        // Both folders must already exist; otherwise only a failure toast is shown.
        if (backupFolder.exists() && sharedPrefs.exists()) {
            ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null, resources.getString(R.string.GLOBAL_please_wait), false);
            // The backup task takes the backup folder first and shared_prefs second; the restore
            // task below takes them in the opposite order.
            SettingsRestoreTask backupTask = new SettingsRestoreTask(this, backupFolder, sharedPrefs, progressDialog, resources);
            Thread thread = new Thread(backupTask);
            thread.start();
        } else {
            Toast.makeText(getActivity(), resources.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_failed), Toast.LENGTH_SHORT).show();
        }

    }


    private void restoreSettings() {
        File backupFolder = UiUtils.getSettingsBackupDirectory();
        File sharedPrefs = new File(getSharedPrefsPath());
        Resources resources = getActivity().getResources();

        // Restore also requires the backup folder to hold at least one entry.
        if (backupFolder.exists() && sharedPrefs.exists() && !(backupFolder.list().length == 0)) {
            ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null, resources.getString(R.string.GLOBAL_please_wait), false);
            SettingsRestoreRefreshTask restoreTask = new SettingsRestoreRefreshTask(this, sharedPrefs, backupFolder, progressDialog, resources);
            Thread thread = new Thread(restoreTask);
            thread.start();
        } else {
            Toast.makeText(getActivity(), resources.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_failed), Toast.LENGTH_SHORT).show();
        }

    }

    final void restartApp() {
        //restart app
        Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
        // Exiting the process right after sending the launch intent discards the in-memory state
        // of the running app.
        System.exit(0);
    }

    private String getSharedPrefsPath() {
        // For a files dir of /data/user/0/app/files, the last slash is before "files", so the
        // result is /data/user/0/app/shared_prefs.
        String path = getActivity().getFilesDir().getPath();
        int lastSlashIndex = path.lastIndexOf("/");
        String sharedPref = path.substring(0, lastSlashIndex + 1) + "shared_prefs";
        return sharedPref;
    }
}
