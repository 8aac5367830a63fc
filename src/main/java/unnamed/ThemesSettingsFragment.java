/*
 * Builds the theme settings screen. onCreateView colours the list background from
 * Settings_Activity.theme, with 1 giving the dark material background and any other value the
 * light one. It then loads the preference XML, and initPreferences ticks both checkboxes from
 * ThemePreferences. Taps reach onPreferenceTreeClick, which either writes a checkbox's new state
 * back as 1 or 0 or opens the colour picker. initPreferences must run before any tap, because the
 * click handler reads the fields it fills.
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
 * Theme settings screen, stored in ThemePreferences: dark theme 1/0, palette from album art 1/0.
 * The primary and accent colour items open the colour picker, which saves the chosen colour.
 */
public class ThemesSettingsFragment extends PreferenceFragment {
    ThemePreferences themePreferences;
    CheckBoxPreference darkThemePref, paletteTypePref;

    public ThemesSettingsFragment() {}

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

        // Preferences must be added before initPreferences runs. Otherwise its findPreference
        // lookups for "darkTheme" and "paletteType" would find nothing, and the setChecked calls
        // would fail.
        addPreferencesFromResource(R.xml.themes_settings);
        initPreferences();
        return view;
    }

    private void initPreferences() {
        // Rebuilt each time the view is created. onPreferenceTreeClick writes through this
        // instance.
        themePreferences = new ThemePreferences(getActivity());
        darkThemePref = (CheckBoxPreference) getPreferenceScreen().findPreference("darkTheme");
        paletteTypePref = (CheckBoxPreference) getPreferenceScreen().findPreference("paletteType");

        darkThemePref.setChecked(themePreferences.getTheme() == 1);
        paletteTypePref.setChecked(themePreferences.getPaletteType() == 1);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Keys not handled here return false, which leaves the click to the default
        // PreferenceFragment handling.
        boolean result = true;
        // The checkbox has already toggled when this runs, so isChecked is the new state.
        switch (preference.getKey()) {
            case "darkTheme":
                themePreferences.setTheme(darkThemePref.isChecked() ? 1 : 0);
                break;
            case "primaryColour":
                // true asks the picker for the primary colour; the accent case below passes false.
                new AlbumShowHelper(getActivity()).showColourPickerDialog(true);
                break;
            case "accentColour":
                new AlbumShowHelper(getActivity()).showColourPickerDialog(false);
                break;
            case "paletteType":
                themePreferences.setPaletteType(paletteTypePref.isChecked() ? 1 : 0);
                break;
            default:
                result = false;
        }
        return result;
    }
}
