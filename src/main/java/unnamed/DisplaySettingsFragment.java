/*
 * Shows the display settings screen and keeps its widgets in step with the codes stored in
 * DisplaySettings. initPreferences sets each checkbox and switch from its stored code, and three
 * paths then write codes back. Checkboxes are saved in onPreferenceTreeClick from their new
 * checked state, switches in onPreferenceClick by flipping the stored code, and list choices in
 * onPreferenceChange. The audio visualiser also needs RECORD_AUDIO: its request uses code 3, and
 * onRequestPermissionsResult stores on or off from the answer. Each stored code pairs with one
 * widget state, for example 13 for swipe on and 14 for off.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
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

public class DisplaySettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    Settings_Activity activity;
    /**
     * Source and target of every stored display code; it is null until initPreferences runs, and
     * every handler depends on it.
     */
    DisplaySettings displaySettings;

    CheckBoxPreference transparencyPref;
    CheckBoxPreference scrollTextPref;
    CheckBoxPreference displayShufflePref;

    ListPreference defaultTabsPref;
    ListPreference pageLimitPref;

    /**
     * These switches are wired to onPreferenceClick, which sets their checked state itself from
     * the stored code.
     */
    SwitchPreferenceCompat audioVisualiserPref;
    SwitchPreferenceCompat swipeGesturePref;
    SwitchPreferenceCompat optimisedScrollingPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int color;
        // The colour is applied only if the superclass returned a view.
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
        // The preferences must be loaded before initPreferences looks them up by key.
        addPreferencesFromResource(R.xml.display_settings);
        // The host activity must be a Settings_Activity, or this cast throws ClassCastException.
        activity = (Settings_Activity) getActivity();
        initPreferences();
        return view;
    }

    private void initPreferences() {
        displaySettings = new DisplaySettings(getActivity());
        defaultTabsPref = (ListPreference) getPreferenceScreen().findPreference("defaultTabs");
        defaultTabsPref.setOnPreferenceChangeListener(this);
        transparencyPref = (CheckBoxPreference) getPreferenceScreen().findPreference("transparency");
        scrollTextPref = (CheckBoxPreference) getPreferenceScreen().findPreference("scrollText");
        displayShufflePref = (CheckBoxPreference) getPreferenceScreen().findPreference("displayShuffle");
        optimisedScrollingPref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("optimisedScrolling");
        optimisedScrollingPref.setOnPreferenceClickListener(this);
        pageLimitPref = (ListPreference) getPreferenceScreen().findPreference("pageLimit");
        pageLimitPref.setOnPreferenceChangeListener(this);
        audioVisualiserPref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("audioVisualiser");
        audioVisualiserPref.setOnPreferenceClickListener(this);
        swipeGesturePref = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("swipeGesture");
        swipeGesturePref.setOnPreferenceClickListener(this);
        // Scrolling text uses inverted codes: a stored 0 shows checked and anything else shows
        // unchecked.
        if (displaySettings.getScrollingText() == 0) {
            scrollTextPref.setChecked(true);
        } else {
            scrollTextPref.setChecked(false);
        }
        // Below API 19 the transparency option is disabled and its stored value is not shown; the
        // null checks let the XML leave this preference out.
        if (Build.VERSION.SDK_INT < 19) {
            if (transparencyPref != null) {
                transparencyPref.setEnabled(false);
            }
        } else {
            if (transparencyPref != null) {
                if (displaySettings.getStatusNavTransparency() == 1)
                    transparencyPref.setChecked(true);
                else
                    transparencyPref.setChecked(false);
            }
        }
        // A stored 11 shows the visualiser on; any other code shows it off.
        if(displaySettings.getAudioVisualiser() == 11){
            audioVisualiserPref.setChecked(true);
        }
        else{
            audioVisualiserPref.setChecked(false);
        }
        // Without RECORD_AUDIO the switch is shown off even when 11 is stored, so a stored 11
        // alone is not enough to show it on.
        if(!PermissionHelper.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)){
            audioVisualiserPref.setChecked(false);
        }
        // Swipe to skip shows on for 13 and off for anything else; optimised scrolling (15) and
        // the shuffle button (17) follow the same pattern below.
        if(displaySettings.getSwipeToSkip() == 13){
            swipeGesturePref.setChecked(true);
        }
        else{
            swipeGesturePref.setChecked(false);
        }
        if(displaySettings.getOptimisedScrolling() == 15){
            optimisedScrollingPref.setChecked(true);
        }
        else{
            optimisedScrollingPref.setChecked(false);
        }
        if(displaySettings.getDisplayShuffleFab() == 17){
            displayShufflePref.setChecked(true);
        }
        else{
            displayShufflePref.setChecked(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Checkbox clicks arrive here after the checkbox has already toggled, so isChecked() gives
        // the new state to store.
        String key = preference.getKey();
        switch (key) {
            case "enabledTabs":
                // The tab list is edited in a dialog owned by AlbumShowHelper; nothing is stored
                // here.
                AlbumShowHelper libraryDialogs = new AlbumShowHelper(getActivity());
                libraryDialogs.showModifyTabsDialog();
                break;
            case "transparency":
                if (transparencyPref.isChecked()) {
                    displaySettings.setStatusNavTransparency(1);
                } else {
                    displaySettings.setStatusNavTransparency(0);
                }
                break;
            case "scrollText":
                // Inverted as in initPreferences: checked stores 0, unchecked stores 1.
                if (scrollTextPref.isChecked()) {
                    displaySettings.setScrollingText(0);
                } else {
                    displaySettings.setScrollingText(1);
                }
                break;
            case "displayShuffle":
                // Checked stores 17 and unchecked stores 18, matching the test for 17 in
                // initPreferences.
                if (displayShufflePref.isChecked()) {
                    displaySettings.setDisplayShuffleFab(17);
                } else {
                    displaySettings.setDisplayShuffleFab(18);
                }
                break;
        }
        // Always defers to the superclass, so the switch keys, which have no case here, reach it
        // unchanged.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        int newValueInt;
        System.out.println("ON PREFERENCE CHANGE");
        switch (key) {
            case "defaultTabs":
                // The list value is the English entry name, mapped first to an index and then to a
                // fragment tag. Example: "Albums" gives 2 and stores "FRAGMENT_ALBUMS"; an unknown
                // name gives -1 and stores nothing.
                String string = (String) newValue;
                switch (string) {
                    case "Songs":
                        newValueInt = 0;
                        break;
                    case "Artists":
                        newValueInt = 1;
                        break;
                    case "Albums":
                        newValueInt = 2;
                        break;
                    case "Genres":
                        newValueInt = 3;
                        break;
                    case "Folders":
                        newValueInt = 4;
                        break;
                    case "Playlists":
                        newValueInt = 5;
                        break;
                    case "Smartlists":
                        newValueInt = 6;
                        break;
                    default:
                        newValueInt = -1;
                }
                switch (newValueInt) {
                    case 0:
                        displaySettings.setDefaultTab("FRAGMENT_SONGS");
                        break;
                    case 1:
                        displaySettings.setDefaultTab("FRAGMENT_ARTISTS");
                        break;
                    case 2:
                        displaySettings.setDefaultTab("FRAGMENT_ALBUMS");
                        break;
                    case 3:
                        displaySettings.setDefaultTab("FRAGMENT_GENRES");
                        break;
                    case 4:
                        displaySettings.setDefaultTab("FRAGMENT_FOLDERS");
                        break;
                    case 5:
                        displaySettings.setDefaultTab("FRAGMENT_PLAYLISTS");
                        break;
                    case 6:
                        displaySettings.setDefaultTab("FRAGMENT_SMART_PLAYLISTS");
                        break;
                }
                break;
            case "pageLimit":
                string = (String) newValue;
                // The page-limit values must be integer strings, or Integer.valueOf throws
                // NumberFormatException.
                newValueInt = Integer.valueOf(string);
                displaySettings.setOffScreenPageLimit(newValueInt);
                break;
        }
        // Always accepts, so the list shows the new choice even when the default-tab name was not
        // recognised.
        return true;
    }

    private void requestAudioPermission() {
        // Asks only when the permission is missing; request code 3 must match the case in
        // onRequestPermissionsResult.
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.requestPermissionWithRationale(getActivity(), getResources().getString(R.string.DISPLAY_SETTINGS_visualiser_permission_text), Manifest.permission.RECORD_AUDIO, 3);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // An empty result array counts as a denial: it stores 12 and turns the switch off.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displaySettings.setAudioVisualiser(11);
                    audioVisualiserPref.setChecked(true);
                }
                else{
                    displaySettings.setAudioVisualiser(12);
                    audioVisualiserPref.setChecked(false);
                }
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The method returns false, so after this handler the click also reaches
        // onPreferenceTreeClick, which has no case for these keys.
        String key = preference.getKey();
        switch (key) {

            case "swipeGesture":
                // The stored code, not the switch widget, decides the new state: 14 turns swipe on
                // by storing 13, while 13 or any other code turns it off by storing 14.
                if(displaySettings.getSwipeToSkip() == 14){
                    displaySettings.setSwipeToSkip(13);
                    swipeGesturePref.setChecked(true);
                }
                else{
                    displaySettings.setSwipeToSkip(14);
                    swipeGesturePref.setChecked(false);
                }
                break;

            case "audioVisualiser":
                // A stored 12, or a missing RECORD_AUDIO (switch shown off), turns the visualiser on. Turning it on without RECORD_AUDIO
                // shows the rationale and starts the permission request; the result handler then
                // stores 11 or 12.
                if(displaySettings.getAudioVisualiser() == 12 || !PermissionHelper.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)){
                    displaySettings.setAudioVisualiser(11);
                    audioVisualiserPref.setChecked(true);
                    if(!PermissionHelper.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)){
                        Toast.makeText(getActivity(), getResources().getString(R.string.DISPLAY_SETTINGS_visualiser_permission_text), Toast.LENGTH_LONG).show();
                        requestAudioPermission();
                    }
                }
                else{
                    // Reached when the permission is granted and the stored code is anything but
                    // 12, such as 11, so the visualiser is switched off.
                    displaySettings.setAudioVisualiser(12);
                    audioVisualiserPref.setChecked(false);
                }
                break;

            case "optimisedScrolling":
                // Same toggle as swipe: 16 turns optimised scrolling on by storing 15, while 15 or
                // any other code stores 16 and shows off.
                if(displaySettings.getOptimisedScrolling() == 16){
                    displaySettings.setOptimisedScrolling(15);
                    optimisedScrollingPref.setChecked(true);
                }
                else{
                    displaySettings.setOptimisedScrolling(16);
                    optimisedScrollingPref.setChecked(false);
                }
                break;

        }

        return false;

    }

}
