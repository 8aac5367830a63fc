/*
 * Builds the scrobbling settings screen from its XML, with a background for the current theme, and
 * keeps one checkbox in step with ScrobbleSettings. The box is checked on creation from the stored
 * mode, and each click stores the mode that matches the box's new state.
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

/**
 * Scrobbling screen: tells a scrobbler app what is playing while ScrobbleSettings holds mode 1
 * (0 = off), as ScrobbleBroadcaster reads it.
 */
public class ScrobblingSettingsFragment extends PreferenceFragment {
    ScrobbleSettings scrobbleSettings;
    CheckBoxPreference scrobblePref;

    public ScrobblingSettingsFragment() {}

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

        addPreferencesFromResource(R.xml.scrobbling_settings);
        // Runs after the XML is added, because findPreference cannot find the "scrobble" checkbox
        // before then.
        initPreferences();
        return view;
    }

    private void initPreferences() {
        scrobbleSettings = new ScrobbleSettings(getActivity());
        scrobblePref = (CheckBoxPreference) getPreferenceScreen().findPreference("scrobble");
        // Only mode 1 checks the box. Mode 0, or any other stored value, shows it unchecked.
        scrobblePref.setChecked(scrobbleSettings.getScrobbleMode() == 1);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = true;
        // The checkbox has already toggled when this runs, so isChecked is the new state.
        switch (preference.getKey()) {
            case "scrobble":
                scrobbleSettings.setScrobbleMode(scrobblePref.isChecked() ? 1 : 0);
                break;
            default:
                // Other keys are not handled here and nothing is stored for them.
                result = false;
        }
        return result;
    }
}
