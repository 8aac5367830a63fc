/*
 * Drives the audio playback settings screen by mapping switches and options to integer codes in
 * PlaySettings: fade 7/8, gapless 5/6, crossfade 9/10, replay gain 12/11, gain type 13/14 and
 * override crossfade 15/16. onCreateView inflates the XML, looks up every preference and attaches
 * listeners, then initPreferences loads the stored codes. The switches toggle in onPreferenceClick
 * from the stored code and also enable or disable their dependent entries. Duration and default
 * gain values are edited in dialogs opened from onPreferenceTreeClick, and the gain type is saved
 * in onPreferenceChange.
 */
package unnamed;

import android.content.res.Resources;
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

public class PlaybackSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    PlaySettings playbackSettings;
    SwitchPreferenceCompat gaplessPlaybackSwitch, crossFadeSwitch, replayGainSwitch, fadePlaybackSwitch;
    ListPreference replayGainTypePref;
    CheckBoxPreference overrideCrossfadePref;
    Preference fadeDurationPref, manualCrossfadeDurationPref, autoCrossfadeDurationPref, replayGainDefaultValuePref;
    Settings_Activity activity;

    public PlaybackSettingsFragment() {}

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


        addPreferencesFromResource(R.xml.audio_playback_settings);
        activity = (Settings_Activity) getActivity();

        // These lookups must follow addPreferencesFromResource; each cast expects the XML to
        // declare that key with that preference type.
        fadePlaybackSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("fadePlayback");
        // Each switch routes its clicks to onPreferenceClick, which flips the stored code.
        fadePlaybackSwitch.setOnPreferenceClickListener(this);
        gaplessPlaybackSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("gaplessPlayback");
        gaplessPlaybackSwitch.setOnPreferenceClickListener(this);
        crossFadeSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("crossFade");
        crossFadeSwitch.setOnPreferenceClickListener(this);
        replayGainSwitch = (SwitchPreferenceCompat) getPreferenceScreen().findPreference("replayGain");
        replayGainSwitch.setOnPreferenceClickListener(this);
        replayGainTypePref = (ListPreference) getPreferenceScreen().findPreference("replayGainType");
        replayGainTypePref.setOnPreferenceChangeListener(this);
        // The override checkbox gets no listener; its clicks arrive through onPreferenceTreeClick.
        overrideCrossfadePref = (CheckBoxPreference) getPreferenceScreen().findPreference("overrideCrossfade");

        fadeDurationPref = getPreferenceScreen().findPreference("fadeDuration");
        manualCrossfadeDurationPref = getPreferenceScreen().findPreference("manualCrossfadeDuration");
        autoCrossfadeDurationPref = getPreferenceScreen().findPreference("autoCrossfadeDuration");
        replayGainDefaultValuePref = getPreferenceScreen().findPreference("replayGainDefaultValue");

        initPreferences();
        return view;
    }

    private void initPreferences() {
        // Created here, so every handler below depends on initPreferences having run first.
        playbackSettings =  new PlaySettings(getActivity());
        // Fade Playback
        if (playbackSettings.getFadePlayback() == 8) { //8 = enabled
            fadePlaybackSwitch.setChecked(true);
            fadeDurationPref.setEnabled(true);
        } else {
            fadePlaybackSwitch.setChecked(false);
            fadeDurationPref.setEnabled(false);
        }

        // Gapless Playback
        if (playbackSettings.getGaplessPlayback() == 6) { //6 = enabled
            gaplessPlaybackSwitch.setChecked(true);
            overrideCrossfadePref.setEnabled(true);
        } else {
            gaplessPlaybackSwitch.setChecked(false);
            overrideCrossfadePref.setEnabled(false);
        }

        //override crossfade
        if (playbackSettings.getOverrideCrossfade() == 15) {
            overrideCrossfadePref.setChecked(true);
        } else {
            overrideCrossfadePref.setChecked(false);
        }

        // crossfade preferences
        if (playbackSettings.getCrossFade() == 10) {  //10 = enabled
            crossFadeSwitch.setChecked(true);
        } else {
            crossFadeSwitch.setChecked(false);
            manualCrossfadeDurationPref.setEnabled(false);
            autoCrossfadeDurationPref.setEnabled(false);
        }

        // replay gain preferences
        if (AudioSupport.isBelowApi(Build.VERSION_CODES.KITKAT)) {
            replayGainSwitch.setChecked(false);
            replayGainSwitch.setEnabled(false);
            replayGainTypePref.setEnabled(false);
            replayGainDefaultValuePref.setEnabled(false);
        } else if (playbackSettings.getReplayGain() == 11) {  //11 = enabled
            replayGainSwitch.setChecked(true);
            replayGainTypePref.setEnabled(true);
            replayGainDefaultValuePref.setEnabled(true);
        } else {
            replayGainSwitch.setChecked(false);
            replayGainTypePref.setEnabled(false);
            replayGainDefaultValuePref.setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
        AlbumShowHelper libraryDialogs = new AlbumShowHelper(getActivity());
        Resources resources = getActivity().getResources();
        switch (preference.getKey()) {
            case "fadeDuration":
                // The second argument differs per dialog: 1000 for fade and 10000 for both
                // crossfade durations.
                libraryDialogs.showAudioSliderDialog(resources.getString(R.string.AUDIO_PLAYBACK_SETTINGS_fade_title), 1000);
                break;
            case "overrideCrossfade":
                // The checkbox has already toggled when this runs, so checked stores 15 and
                // unchecked stores 16.
                if (overrideCrossfadePref.isChecked()) {
                    playbackSettings.setOverrideCrossfade(15);
                } else {
                    playbackSettings.setOverrideCrossfade(16);
                }
                break;
            case "manualCrossfadeDuration":
                libraryDialogs.showAudioSliderDialog(resources.getString(R.string.AUDIO_PLAYBACK_SETTINGS_manual_crossfade_title), 10000);
                break;
            case "autoCrossfadeDuration":
                libraryDialogs.showAudioSliderDialog(resources.getString(R.string.AUDIO_PLAYBACK_SETTINGS_auto_crossfade_title), 10000);
                break;
            case "replayGainDefaultValue":
                libraryDialogs.showReplayGainDialog();
                break;
        }
        // The return value always comes from the base class rather than marking these keys as
        // handled.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        boolean result = false;
        Resources resources = getActivity().getResources();
        switch (preference.getKey()) {
            case "replayGainType":
                // Any value other than the exact string Track Gain is saved as 14.
                if (value.equals("Track Gain")) {
                    playbackSettings.setReplayGainType(13);
                } else {
                    playbackSettings.setReplayGainType(14);
                }
                // Returning true lets the ListPreference keep the new selection; for any other key
                // false is returned and the change is not kept.
                result = true;
        }
        return result;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean result = true;
        System.out.println("ON PREFERENCE CLICK");
        switch (preference.getKey()) {
            case "fadePlayback":
                // Only 7 counts as off; any other stored code, 8 included, switches to off.
                if (playbackSettings.getFadePlayback() == 7) { //7 = disabled
                    playbackSettings.setFadePlayback(8);
                    fadeDurationPref.setEnabled(true);
                    fadePlaybackSwitch.setChecked(true);
                } else {
                    playbackSettings.setFadePlayback(7);
                    fadeDurationPref.setEnabled(false);
                    fadePlaybackSwitch.setChecked(false);
                }
                break;

            case "gaplessPlayback":
                // As above, only 5 turns gapless on; any other code turns it off along with the
                // override checkbox.
                if (playbackSettings.getGaplessPlayback() == 5) { //5 = disabled
                    playbackSettings.setGaplessPlayback(6);
                    overrideCrossfadePref.setEnabled(true);
                    gaplessPlaybackSwitch.setChecked(true);
                } else {
                    playbackSettings.setGaplessPlayback(5);
                    overrideCrossfadePref.setEnabled(false);
                    gaplessPlaybackSwitch.setChecked(false);
                }
                break;

            case "crossFade":
                // Turning crossfade on enables both duration entries, and turning it off disables
                // them.
                if (playbackSettings.getCrossFade() == 9) {  // disabled
                    playbackSettings.setCrossFade(10);
                    manualCrossfadeDurationPref.setEnabled(true);
                    autoCrossfadeDurationPref.setEnabled(true);
                    crossFadeSwitch.setChecked(true);
                } else {
                    playbackSettings.setCrossFade(9);
                    manualCrossfadeDurationPref.setEnabled(false);
                    autoCrossfadeDurationPref.setEnabled(false);
                    crossFadeSwitch.setChecked(false);
                }
                break;
            case "replayGain":
                // The support check comes first, so on a device without replay gain the stored
                // code is never toggled; the switch is unchecked and locked and the click reports
                // unhandled.
                if (!EqualiserSettings.isReplayGainSupported()) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.AUDIO_PLAYBACK_SETTINGS_replay_gain_unsupported), Toast.LENGTH_SHORT).show();
                    replayGainSwitch.setChecked(false);
                    replayGainSwitch.setEnabled(false);
                    replayGainTypePref.setEnabled(false);
                    replayGainDefaultValuePref.setEnabled(false);
                    result = false;
                } else if (playbackSettings.getReplayGain() == 12) {  // disabled - enable
                    playbackSettings.setReplayGain(11);
                    replayGainTypePref.setEnabled(true);
                    replayGainDefaultValuePref.setEnabled(true);
                    replayGainSwitch.setChecked(true);
                } else {
                    playbackSettings.setReplayGain(12);
                    replayGainTypePref.setEnabled(false);
                    replayGainDefaultValuePref.setEnabled(false);
                    replayGainSwitch.setChecked(false);
                }
                break;
            default:
                // Keys without a case report unhandled.
                result = false;
        }
        return result;
    }
}
