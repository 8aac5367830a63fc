/*
 * Manages audio-focus preferences. A switch stores 0 (enabled) or 1 (disabled) and also enables or
 * disables two phone-call checkboxes, which store 2/3 and 4/5. The call options need
 * READ_PHONE_STATE: a click without it requests the permission with request code 1 or 2, and
 * onRequestPermissionsResult stores the enabled or disabled code for that code and sets the box to
 * match. initPreferences shows a call box checked only when the permission is held and the stored
 * code is the enabled one.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welnelin.unclouded.preferences.SwitchPreferenceCompat;
import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;

public class AudioFocusSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    AudioFocusSettings audioFocusSettings;
    SwitchPreferenceCompat audioFocusSwitch;
    /**
     * Both checkboxes are enabled only while audio focus is 0.
     */
    CheckBoxPreference pauseOnCallPref,  pauseOnCallEndPref;
    Settings_Activity activity;

    public AudioFocusSettingsFragment() {}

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


        addPreferencesFromResource(R.xml.audio_focus_settings);
        activity = (Settings_Activity) getActivity();
        initPreferences();
        return view;
    }

    private void initPreferences() {
        // Built from activity, so onCreateView must assign activity before it calls
        // initPreferences.
        audioFocusSettings = new AudioFocusSettings(activity);
        audioFocusSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("audioFocusSwitch");
        // Only the switch uses the click listener; the two checkboxes are handled in
        // onPreferenceTreeClick.
        audioFocusSwitch.setOnPreferenceClickListener(this);
        pauseOnCallPref = (CheckBoxPreference) getPreferenceScreen().findPreference("pauseOnCall");
        pauseOnCallEndPref = (CheckBoxPreference) getPreferenceScreen().findPreference("pauseOnCallEnd");

        // Audio focus
        if (audioFocusSettings.getAudioFocus() == 0) {  // enabled
            audioFocusSwitch.setChecked(true);
            pauseOnCallPref.setEnabled(true);
            pauseOnCallEndPref.setEnabled(true);
        } else {
            audioFocusSwitch.setChecked(false);
            pauseOnCallPref.setEnabled(false);
            pauseOnCallEndPref.setEnabled(false);
        }

        // On-call pause
        // If permission isn't granted - show uncheck box
        boolean hasPermission;
        // Check for read_phone_state permission
        hasPermission = PermissionHelper.hasPermission(getActivity(), "android.permission.READ_PHONE_STATE");

        // Without the permission the box shows unchecked even when the stored code is 2.
        if (hasPermission && (audioFocusSettings.getPauseOnCall() == 2)) {  //2 = enabled
            pauseOnCallPref.setChecked(true);
        } else {
            pauseOnCallPref.setChecked(false);
        }

        if (hasPermission && (audioFocusSettings.getPauseOnCallEnd() == 4)) {  //4 = onCallEndEnabled
            pauseOnCallEndPref.setChecked(true);
        } else {
            pauseOnCallEndPref.setChecked(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean granted = false;
        // An empty result array counts as denied, so only an explicit grant of the first
        // permission sets granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Yes permission is granted
            granted = true;
        } else {
            // If user deny the permission
            granted = false;
        }

        // Codes 1 and 2 match the ones passed to requestPhoneStatePermission for pauseOnCall and
        // pauseOnCallEnd; other codes change nothing.
        switch (requestCode) {
            case 1:
                if (granted) {
                    audioFocusSettings.setPauseOnCall(2);
                    pauseOnCallPref.setChecked(true);
                } else {
                    audioFocusSettings.setPauseOnCall(3);
                    pauseOnCallPref.setChecked(false);
                }
                break;

            case 2:
                if (granted) {
                    audioFocusSettings.setPauseOnCallEnd(4);
                    pauseOnCallEndPref.setChecked(true);
                } else {
                    audioFocusSettings.setPauseOnCallEnd(5);
                    pauseOnCallEndPref.setChecked(false);
                }
                break;
        }
    }

    // To request permission at run time
    private void requestPhoneStatePermission(int code) {
        // Check if it has been granted
        boolean hasPermission = PermissionHelper.hasPermission(getActivity(), "android.permission.READ_PHONE_STATE");
        // When the permission is already held nothing is requested, so no permission result
        // follows.
        if (!hasPermission) {
            PermissionHelper.requestPermissionWithRationale(getActivity(),getResources().getString(R.string.AUDIOFOCUS_SETTINGS_permission_text),
                        "android.permission.READ_PHONE_STATE", code);
        }
    }

    @Override
    public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
        boolean result;
        boolean hasPermission;
        // Check for read_phone_state permission
        hasPermission = PermissionHelper.hasPermission(getActivity(), "android.permission.READ_PHONE_STATE");
        switch (preference.getKey()) {
            case "pauseOnCall":
                // With the permission, the box's already-toggled state is saved; without it
                // nothing is stored here and the saved value waits for the permission result.
                if (hasPermission) {
                    if (pauseOnCallPref.isChecked()) {
                        audioFocusSettings.setPauseOnCall(2);  //2 = enabled
                    } else {
                        audioFocusSettings.setPauseOnCall(3);  //3 = disabled
                    }
                } else { //request permission
                    requestPhoneStatePermission(1);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.GLOBAL_alert_message_read_phone_state), Toast.LENGTH_SHORT).show();
                }
                result = true;
                break;
            case "pauseOnCallEnd":
                if (hasPermission) {
                    if (pauseOnCallEndPref.isChecked()) {
                        audioFocusSettings.setPauseOnCallEnd(4);  //4 = onCallEndEnabled
                    } else {
                        audioFocusSettings.setPauseOnCallEnd(5);  //5 = onCallEndDisabled
                    }
                } else { //request permission
                    // Request code 2 routes the answer to the pauseOnCallEnd branch of
                    // onRequestPermissionsResult.
                    requestPhoneStatePermission(2);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.GLOBAL_alert_message_read_phone_state), Toast.LENGTH_SHORT).show();
                }
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;
        switch (preference.getKey()) {

            case "audioFocusSwitch":
                // Toggles from the stored code rather than the widget, then forces the switch and
                // both checkboxes to match, so the display follows the saved value after each
                // click.
                if (audioFocusSettings.getAudioFocus() == 0) {  // enabled
                    audioFocusSettings.setAudioFocus(1);  // set to disabled
                    audioFocusSwitch.setChecked(false);
                    pauseOnCallPref.setEnabled(false);
                    pauseOnCallEndPref.setEnabled(false);
                } else {
                    audioFocusSettings.setAudioFocus(0);  // set to enabled
                    audioFocusSwitch.setChecked(true);
                    pauseOnCallPref.setEnabled(true);
                    pauseOnCallEndPref.setEnabled(true);
                }
                break;
            default:
                // Other keys report unhandled.
                result = false;
        }
        return result;
    }
}
