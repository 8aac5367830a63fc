/*
 * Shows the headset settings screen with three checkboxes and mirrors each one to a numeric code
 * in HeadsetSettings. initPreferences reads the codes into the checkboxes, and
 * onPreferenceTreeClick writes the new checked state back after each click. Each option uses its
 * own pair of codes: pause on disconnect 0/1, play on connect 2/3 and beep on press 4/5. The first
 * code of each pair means checked.
 */
package unnamed;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;

public class HeadsetSettingsFragment extends PreferenceFragment {

    Settings_Activity activity;

    HeadsetSettings headsetSettings;

    CheckBoxPreference pauseDisconnectPref;
    CheckBoxPreference playConnectPref;
    CheckBoxPreference beepPressPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int color;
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
        // Adds the XML only when no screen exists yet, so a recreated view does not add the
        // preferences a second time.
        if (getPreferenceScreen() == null) {
            addPreferencesFromResource(R.xml.headset_settings);
        }
        // Must be set before initPreferences, which passes this field to HeadsetSettings.
        activity = (Settings_Activity) getActivity();
        initPreferences();
        return view;
    }

    private void initPreferences() {
        headsetSettings = new HeadsetSettings(activity);
        pauseDisconnectPref = (CheckBoxPreference) getPreferenceScreen().findPreference("pauseDisconnect");
        playConnectPref = (CheckBoxPreference) getPreferenceScreen().findPreference("playConnect");
        beepPressPref = (CheckBoxPreference) getPreferenceScreen().findPreference("beepPress");
        // Only the exact checked code shows checked; any other stored value, such as 1, shows
        // unchecked.
        if (headsetSettings.getPauseOnDisconnect() == 0) {
            pauseDisconnectPref.setChecked(true);
        } else {
            pauseDisconnectPref.setChecked(false);
        }
        if (headsetSettings.getPlayOnConnect() == 2) {
            playConnectPref.setChecked(true);
        } else {
            playConnectPref.setChecked(false);
        }
        if (headsetSettings.getBeepOnPress() == 4) {
            beepPressPref.setChecked(true);
        } else {
            beepPressPref.setChecked(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
          // The checkbox has toggled before this runs, so isChecked() gives the new state.
          // Example: ticking play on connect stores 2.
          String key = preference.getKey();
          switch (key) {
            case "pauseDisconnect":
                if (pauseDisconnectPref.isChecked()) {
                    headsetSettings.setPauseOnDisconnect(0);
                } else {
                    headsetSettings.setPauseOnDisconnect(1);
                }
                break;
            case "playConnect":
                if (playConnectPref.isChecked()) {
                    headsetSettings.setPlayOnConnect(2);
                } else {
                    headsetSettings.setPlayOnConnect(3);
                }
                break;
            case "beepPress":
                if (beepPressPref.isChecked()) {
                    headsetSettings.setBeepOnPress(4);
                } else {
                    headsetSettings.setBeepOnPress(5);
                }
                break;
            default:
                // Unhandled keys return false; handled keys return true, marking the click
                // consumed.
                return false;
        }
        return true;
    }

}
