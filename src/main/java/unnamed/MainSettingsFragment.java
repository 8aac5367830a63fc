/*
 * Shows the top-level settings menu: eleven entries keyed "0" to "10", each given an icon tinted
 * with the theme's accent colour. A click parses the key as an integer and asks Settings_Activity
 * to open the matching sub-screen by name. applyIcons caches the accent colour it used, and
 * refreshIcons compares that cache with the current setting and re-tints only on change. All
 * fields are set in onCreateView, so refreshIcons must not run before it.
 */
package unnamed;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;

public class MainSettingsFragment extends PreferenceFragment {

    Preference displayPref;
    Preference themesPref;
    Preference artworkPref;
    Preference playbackPref;
    Preference headsetPref;
    Preference audioFocusPref;
    Preference scrobblingPref;
    Preference notificationPref;
    Preference servicePref;
    Preference databasePref;
    Preference backupRestorePref;

    /**
     * The accent colour last applied by applyIcons; refreshIcons compares the current setting
     * against it.
     */
    int accentColour;

    ThemePreferences themeSettings;

    Settings_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int color;
        // Reads the theme from ThemePreferences directly, unlike the sibling fragments, which use
        // Settings_Activity.theme.
        if (new ThemePreferences(getActivity()).getTheme() == 1) {
            color = getActivity().getResources().getColor(R.color.background_material_dark);
        } else {
            color = getActivity().getResources().getColor(R.color.background_material_light);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(color);
        }
        // Loaded before the findPreference calls, which would otherwise return null and fail in
        // applyIcons.
        addPreferencesFromResource(R.xml.main_settings);
        activity = (Settings_Activity) getActivity();
        themeSettings = new ThemePreferences(getActivity());
        // Keys are numeric strings because onPreferenceTreeClick parses them with Integer.valueOf.
        displayPref = findPreference("0");
        themesPref = findPreference("1");
        artworkPref = findPreference("2");
        playbackPref = findPreference("3");
        headsetPref = findPreference("4");
        audioFocusPref = findPreference("5");
        scrobblingPref = findPreference("6");
        notificationPref = findPreference("7");
        servicePref = findPreference("8");
        databasePref = findPreference("9");
        backupRestorePref = findPreference("10");
        applyIcons();
        return view;
    }

    private void applyIcons() {
        // Caching the colour here lets refreshIcons skip the work when the accent has not changed.
        accentColour = themeSettings.getAccentColour();
        System.out.println("DISPLAY ICON IS NULL: ");
        System.out.println(displayPref.getIcon() == null);
        // Each icon is loaded from resources and tinted with the same colour; a preference missing
        // from the XML would fail here with a null reference.
        displayPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_monitor_grey600_36dp), accentColour));
        themesPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_palette_grey600_36dp), accentColour));
        artworkPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_brush_grey600_36dp), accentColour));
        playbackPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_volume_high_grey600_36dp), accentColour));
        headsetPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_headphones_grey600_36dp), accentColour));
        audioFocusPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_speaker_off_grey600_36dp), accentColour));
        scrobblingPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_lastfm_grey600_36dp), accentColour));
        notificationPref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_notification_clear_all_grey600_36dp), accentColour));
        servicePref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_tablet_ipad_grey600_36dp), accentColour));
        databasePref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_database_grey600_36dp), accentColour));
        backupRestorePref.setIcon(UiUtils.tintDrawable(getActivity().getResources().getDrawable(R.drawable.ic_backup_restore_grey600_36dp), accentColour));

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        // Every preference on this screen needs an integer key, or NumberFormatException is
        // thrown; numbers outside 0 to 10 open nothing. Example: key "9" opens
        // "Fragment_Database".
        switch (Integer.valueOf(key)) {
            case 0:
                activity.openFragment("Fragment_Display");
                break;
            case 1:
                activity.openFragment("Fragment_Themes");
                break;
            case 2:
                activity.openFragment("Fragment_Artwork");
                break;
            case 3:
                activity.openFragment("Fragment_Playback");
                break;
            case 4:
                activity.openFragment("Fragment_Headset");
                break;
            case 5:
                activity.openFragment("Fragment_AudioFocus");
                break;
            case 6:
                activity.openFragment("Fragment_Scrobbling");
                break;
            case 7:
                activity.openFragment("Fragment_Notification");
                break;
            case 8:
                activity.openFragment("Fragment_Service");
                break;
            case 9:
                activity.openFragment("Fragment_Database");
                break;
            case 10:
                activity.openFragment("Backup_Restore_Database");
                break;
        }
        // Handled clicks still go to the superclass, whose result is returned.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void refreshIcons() {
        // Re-tints only if the stored accent colour differs from the one last applied.
        if(accentColour != themeSettings.getAccentColour()){
            applyIcons();
        }
    }

}
