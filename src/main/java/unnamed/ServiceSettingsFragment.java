/*
 * Builds the player service settings screen from its XML, with a background for the current theme,
 * and mirrors ServiceTimeoutSettings in two preferences. A checkbox turns the timeout on or off,
 * and a list picks the period. The checkbox is stored through onPreferenceTreeClick and the period
 * through onPreferenceChange. The period list is enabled only while the checkbox is checked, both
 * on creation and after each click.
 */
package unnamed;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;

/**
 * Player service screen, stored in ServiceTimeoutSettings as Music_Service reads it: stop the
 * paused player after a timeout, mode 0 (1 = never), and the timeout period in milliseconds.
 */
public class ServiceSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    ServiceTimeoutSettings timeoutSettings;
    CheckBoxPreference serviceTimeoutPref;
    ListPreference timeoutPeriodPref;

    public ServiceSettingsFragment() {}

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Theme 1 picks the dark background; any other value picks the light one.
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

        addPreferencesFromResource(R.xml.service_settings);
        // Must run after the XML is added, or both findPreference lookups return null.
        initPreferences();
        return view;
    }

    private void initPreferences() {
        timeoutSettings = new ServiceTimeoutSettings(getActivity());
        serviceTimeoutPref = (CheckBoxPreference) getPreferenceScreen().findPreference("serviceTimeout");
        timeoutPeriodPref = (ListPreference) getPreferenceScreen().findPreference("serviceTimeoutPeriod");
        // Calling setValue in code does not go through this change listener, so loading the stored
        // period below writes nothing back.
        timeoutPeriodPref.setOnPreferenceChangeListener(this);

        // The mapping is inverted: stored mode 0 checks the box. Example: a stored mode of 1
        // leaves it unchecked, and the period list below is then disabled.
        serviceTimeoutPref.setChecked(timeoutSettings.getServiceTimeOutMode() == 0);
        timeoutPeriodPref.setValue(String.valueOf(timeoutSettings.getServiceTimeoutPeriod()));
        timeoutPeriodPref.setEnabled(serviceTimeoutPref.isChecked());
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = true;
        // The checkbox has already toggled when this runs, so isChecked is the new state.
        switch (preference.getKey()) {
            case "serviceTimeout":
                // Checked stores 0 and unchecked stores 1, which matches the inverted read in
                // initPreferences.
                timeoutSettings.setServiceTimeOutMode(serviceTimeoutPref.isChecked() ? 0 : 1);
                timeoutPeriodPref.setEnabled(serviceTimeoutPref.isChecked());
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The entry values are periods in milliseconds, as numeric strings.
        timeoutSettings.setServiceTimeoutPeriod(Integer.valueOf((String) newValue));
        // Returning true lets the list keep and show the value the user picked.
        return true;
    }
}
