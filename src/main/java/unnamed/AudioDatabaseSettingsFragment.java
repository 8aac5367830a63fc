/*
 * Shows the audio-database settings screen, saves three numeric list choices into
 * MusicDatabaseSettings, and runs six database maintenance actions. A click on an action
 * preference opens a yes/no dialog, and the yes button calls runDatabaseAction. That method shows
 * a progress dialog and starts a DatabaseActionTask on a new thread. The task does the database
 * work and posts a DatabaseActionResultRunnable back to the UI thread, which dismisses the
 * progress dialog and may show a toast. The preference key string travels unchanged through every
 * step and picks the action at the end.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;

public class AudioDatabaseSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    Settings_Activity activity;

    /**
     * Created in initPreferences and written by onPreferenceChange; it is null until onCreateView
     * has run.
     */
    MusicDatabaseSettings musicDatabaseSettings;

    ListPreference playCountRegisterTimePref;
    ListPreference mostPlayedSizePref;
    ListPreference lastPlayedSizePref;
    /**
     * The six action preferences are only looked up; their clicks arrive through
     * onPreferenceTreeClick, not through listeners.
     */
    Preference mostPlayedResetPref;
    Preference lastPlayedResetPref;
    Preference backupDatabasePref;
    Preference restoreDatabasePref;
    Preference clearDatabasePref;
    Preference refreshDatabasePref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int color;
        // Theme value 1 picks the dark background; any other value picks the light one.
        if(Settings_Activity.theme == 1){
            color = getActivity().getResources().getColor(R.color.background_material_dark);
        }
        else{
            color = getActivity().getResources().getColor(R.color.background_material_light);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        // Loads the preference XML before initPreferences, whose findPreference lookups would
        // otherwise return null and fail on the listener calls.
        addPreferencesFromResource(R.xml.audio_database_settings);
        // The host activity must be a Settings_Activity, or this cast throws ClassCastException.
        activity = (Settings_Activity) getActivity();
        initPreferences();
        return view;
    }

    private void initPreferences() {
        // Each list preference is cast and given this fragment as its change listener, so a key
        // missing from the XML, or of another type, fails here.
        playCountRegisterTimePref = (ListPreference) getPreferenceScreen().findPreference("playCountRegisterTime");
        playCountRegisterTimePref.setOnPreferenceChangeListener(this);
        mostPlayedSizePref = (ListPreference) getPreferenceScreen().findPreference("mostPlayedSize");
        mostPlayedSizePref.setOnPreferenceChangeListener(this);
        lastPlayedSizePref = (ListPreference) getPreferenceScreen().findPreference("lastPlayedSize");
        lastPlayedSizePref.setOnPreferenceChangeListener(this);
        mostPlayedResetPref = getPreferenceScreen().findPreference("mostPlayedReset");
        lastPlayedResetPref = getPreferenceScreen().findPreference("lastPlayedReset");
        backupDatabasePref = getPreferenceScreen().findPreference("backupDatabase");
        restoreDatabasePref = getPreferenceScreen().findPreference("restoreDatabase");
        clearDatabasePref = getPreferenceScreen().findPreference("clearDatabase");
        refreshDatabasePref = getPreferenceScreen().findPreference("refreshDatabase");
        musicDatabaseSettings = new MusicDatabaseSettings(getActivity());
    }

    final void runDatabaseAction(String action) {
        // The progress dialog is shown here and dismissed only by DatabaseActionResultRunnable
        // once the task finishes, whatever the action.
        ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null, getActivity().getResources().getString(R.string.GLOBAL_please_wait), false);
        progressDialog.show();
        Runnable task = new DatabaseActionTask(this, action, progressDialog);
        // The work runs on a plain new thread so database and file operations stay off the UI
        // thread; no reference to the thread is kept.
        Thread thread = new Thread(task);
        thread.start();
    }

    private void confirmAction(String action) {
        Resources resources = getActivity().getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(resources.getString(R.string.GLOBAL_title_warning));
        builder.setMessage(resources.getString(R.string.GLOBAL_message_continue));
        // Only the yes button carries the action key; the no listener ignores the click and the
        // dialog just closes.
        builder.setPositiveButton(resources.getString(R.string.YES), new DatabaseConfirmClickListener(this, action));
        builder.setNegativeButton(resources.getString(R.string.NO), new DatabaseCancelClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Every listed key gets the same confirmation; any other key does nothing. A null key
        // would make the string switch throw NullPointerException.
        switch (preference.getKey()) {
            case "mostPlayedReset":
                confirmAction(preference.getKey());
                break;
            case "lastPlayedReset":
                confirmAction(preference.getKey());
                break;
            case "backupDatabase":
                confirmAction(preference.getKey());
                break;
            case "restoreDatabase":
                confirmAction(preference.getKey());
                break;
            case "clearDatabase":
                confirmAction(preference.getKey());
                break;
            case "refreshDatabase":
                confirmAction(preference.getKey());
                break;
        }
        // Returns false even when a key was handled, leaving any default handling to the
        // framework.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Parsed before the key is checked, so each list's entry values must be integer strings or
        // NumberFormatException is thrown. Example: "50" becomes 50.
        int intValue = Integer.valueOf(newValue.toString());
        switch (preference.getKey()) {
            case "playCountRegisterTime":
                musicDatabaseSettings.setPlayCountRegisterTime(intValue);
                // Returning true lets the ListPreference store and show the new value; unknown
                // keys get false, which rejects the change.
                return true;
            case "mostPlayedSize":
                musicDatabaseSettings.setMostPlayedSize(intValue);
                return true;
            case "lastPlayedSize":
                musicDatabaseSettings.setLastPlayedSize(intValue);
                return true;
        }
        return false;
    }

}
