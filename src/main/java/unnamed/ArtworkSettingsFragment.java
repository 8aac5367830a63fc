/*
 * Shows artwork preferences as three checkboxes and maps each one to an integer code in
 * ArtworkSettings: source 2 or 3, display mode 0 or 1, network type 4 or 5. onCreateView tints the
 * background by theme and inflates the preference XML, then initPreferences loads the stored codes
 * into the checkboxes. onPreferenceTreeClick writes the new checkbox state back. initPreferences
 * has to run after addPreferencesFromResource, because it finds the checkboxes by key.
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

public class ArtworkSettingsFragment extends PreferenceFragment {
    ArtworkSettings artworkSettings;
    CheckBoxPreference centerCropPref, embeddedArtworkPref, networkTypePref;
    Settings_Activity activity;

    public ArtworkSettingsFragment() {}

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        int backgroundColor;
        // switch between light and dark
        if (Settings_Activity.theme == 1) {
            backgroundColor = getActivity().getResources().getColor(R.color.background_material_dark);
        } else {
            backgroundColor = getActivity().getResources().getColor(R.color.background_material_light);
        }


        // The base class builds the list view; it is tinted only when not null.
        View view = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (view != null)
            view.setBackgroundColor(backgroundColor);


        addPreferencesFromResource(R.xml.artwork_settings);
        activity = (Settings_Activity) getActivity();
        initPreferences();
        return view;
    }

    private void initPreferences() {
        artworkSettings = new ArtworkSettings(getActivity());
        centerCropPref = (CheckBoxPreference) getPreferenceScreen().findPreference("centerCrop");
        embeddedArtworkPref= (CheckBoxPreference) getPreferenceScreen().findPreference("embeddedArtwork");
        networkTypePref= (CheckBoxPreference) getPreferenceScreen().findPreference("networkType");

        // Embedded artwork
        if (artworkSettings.getArtworkSource() == 2)  // 2 = embedded
            embeddedArtworkPref.setChecked(true);
        else
            embeddedArtworkPref.setChecked(false);

        // Artwork display mode
        if (artworkSettings.getArtworkDisplayMode() == 0) {  // center crop
            centerCropPref.setChecked(true);
        } else {
            centerCropPref.setChecked(false);
        }

        // Network Type
        if (artworkSettings.getNetworkType() == 4) {
            networkTypePref.setChecked(true);
        } else {
            networkTypePref.setChecked(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
        boolean result;
        switch (preference.getKey()) {
            case "centerCrop":
                // By the time this runs the checkbox has already toggled, so isChecked gives the
                // new state to store: checked stores 0, unchecked stores 1.
                if (centerCropPref.isChecked()) {
                    artworkSettings.setArtworkDisplayMode(0);  // center crop
                } else {
                    artworkSettings.setArtworkDisplayMode(1);
                }
                result = true;
                break;

            case "embeddedArtwork":
                if (embeddedArtworkPref.isChecked()) {
                    artworkSettings.setArtworkSource(2);  //embedded
                } else {
                    artworkSettings.setArtworkSource(3);
                }
                result = true;
                break;

            case "networkType":
                System.out.println("ARTWORK NETWORK TYPE CHANGE");
                if (networkTypePref.isChecked()) {
                    artworkSettings.setNetworkType(4);
                } else {
                    artworkSettings.setNetworkType(5);
                }
                result = true;
                break;

            default:
                // Other keys return false, so the default handling still runs.
                result = false;
        }
        return result;
    }
}
