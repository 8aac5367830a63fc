/*
 * Builds the notification settings screen from its XML, with a background for the current theme,
 * and keeps two checkboxes in step with CallPauseSettings. On creation each box is checked from
 * its stored code, and each click writes the matching code back. The keys looked up in
 * initPreferences and matched in onPreferenceTreeClick must be those in
 * R.xml.notification_settings.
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
 * Notification look, stored in CallPauseSettings (the file FILE_NOTIFICATION_SETTINGS) as
 * PlayerNotification reads it: the alternative expanded layout 1 (0 = standard), and buttons
 * coloured from the album art 3 (2 = plain), on the collapsed view and the alternative layout.
 */
public class NotificationSettingsFragment extends PreferenceFragment {
    CallPauseSettings notificationSettings;
    CheckBoxPreference altLayoutPref, colouredButtonsPref;

    public NotificationSettingsFragment() {}

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Theme 1 picks the dark background; any other theme value picks the light one.
        int backgroundColor;
        // switch between light and dark
        if (Settings_Activity.theme == 1) {
            backgroundColor = getActivity().getResources().getColor(R.color.background_material_dark);
        } else {
            backgroundColor = getActivity().getResources().getColor(R.color.background_material_light);
        }

        View view = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        // The background is set only if the superclass returned a view.
        if (view != null)
            view.setBackgroundColor(backgroundColor);

        addPreferencesFromResource(R.xml.notification_settings);
        // Must follow addPreferencesFromResource: before the XML is loaded, findPreference returns
        // null and the casts and setChecked calls would fail.
        initPreferences();
        return view;
    }

    private void initPreferences() {
        notificationSettings = new CallPauseSettings(getActivity());
        altLayoutPref = (CheckBoxPreference) getPreferenceScreen().findPreference("altNotificationLayout");
        colouredButtonsPref = (CheckBoxPreference) getPreferenceScreen().findPreference("colouredNotificationButtons");

        // Only the exact codes check the boxes: a stored layout code of 0, or any value other than
        // 1, leaves the box unchecked, and likewise any button code other than 3.
        altLayoutPref.setChecked(notificationSettings.getAltNotificationLayout() == 1);
        colouredButtonsPref.setChecked(notificationSettings.getColouredNotificationButtons() == 3);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean result = true;
        // The checkbox has already toggled when this runs, so isChecked is the new state.
        switch (preference.getKey()) {
            case "altNotificationLayout":
                notificationSettings.setAltNotificationLayout(altLayoutPref.isChecked() ? 1 : 0);
                break;
            case "colouredNotificationButtons":
                notificationSettings.setColouredNotificationButtons(colouredButtonsPref.isChecked() ? 3 : 2);
                break;
            default:
                // Clicks on keys not listed here store nothing, and the method reports false.
                result = false;
        }
        return result;
    }
}
