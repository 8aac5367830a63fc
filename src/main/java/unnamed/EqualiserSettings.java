/*
 * Stores audio-effect settings in a private SharedPreferences file: on/off flags and property
 * strings for equaliser, bass boost and virtualiser, plus a preset number, a replay-gain int, and
 * pitch and speed ints. Each setter writes one key and commits synchronously, so the value is on
 * disk before the call returns. The static applyEqualiser reads the saved equaliser string, turns
 * it into band levels with parseBandLevels and pushes them onto a live Equalizer.
 * isReplayGainSupported probes the platform with a throwaway LoudnessEnhancer.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;

public class EqualiserSettings {

    private final String prefsName = "FILE_EQUALISER_SETTINGS";
    private final String pitchValueKey = "KEY_PLAYBACK_PITCH_VALUE";
    private final String speedValueKey = "KEY_PLAYBACK_SPEED_VALUE";

    private final String replayGainPropertiesKey = "KEY_REPLAY_GAIN_PROPERTIES";
    private final String replayGainModeKey = "KEY_REPLAY_GAIN_MODE";
    private final String equaliserPresetKey = "KEY_EQUALISER_PRESET";
    private final String bassBoostPropertiesKey = "KEY_BASS_BOOST_PROPERTIES";
    private final String bassBoostModeKey = "KEY_BASS_BOOST_MODE";
    private final String virtualiserModeKey = "KEY_VIRTUALISER_MODE";
    private final String virtualiserPropertiesKey = "KEY_VIRTUALISER_PROPERTIES";
    private final String equaliserCustomPresetKey = "KEY_EQUALISER_CUSTOM_PRESET";
    private final String equaliserPropertiesKey = "KEY_EQUALISER_PROPERTIES";
    private final String equaliserModeKey = "KEY_EQUALISER_MODE";
    /**
     * Opened once in the constructor. Every getter and setter goes through this handle, and a
     * default applies whenever a key is absent.
     */
    SharedPreferences prefs;
    Context context;

    public EqualiserSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean isEqualiserEnabled() {
        return prefs.getBoolean(equaliserModeKey, false);
    }

    public void setEqualiserEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(equaliserModeKey, enabled);
        // Unlike apply, commit writes on the calling thread and returns whether it succeeded; that
        // result is ignored here.
        editor.commit();
    }

    public String getEqualiserProperties() {
        // Null until a properties string has been saved, which applyEqualiser treats as nothing to
        // apply.
        return prefs.getString(equaliserPropertiesKey, null);
    }

    public void setEqualiserProperties(String properties) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(equaliserPropertiesKey, properties);
        editor.commit();
    }

    public boolean isCustomPreset() {
        return prefs.getBoolean(equaliserCustomPresetKey, false);
    }

    public void setCustomPreset(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(equaliserCustomPresetKey, enabled);
        editor.commit();
    }

    public void setEqualiserPreset(int preset) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(equaliserPresetKey, preset);
        editor.commit();
    }

    public int getEqualiserPreset() {
        // The preset is 1 when none has been stored.
        return prefs.getInt(equaliserPresetKey, 1);
    }

    /**
     * Builds its own settings instance from the context, so it reads whatever was last committed;
     * band i of the equaliser receives the i-th parsed level.
     */
    public static void applyEqualiser(Context context, Equalizer equ) {
        EqualiserSettings settings = new EqualiserSettings(context);
        String properties = settings.getEqualiserProperties();
        Short[] levels = EqualiserSettings.parseBandLevels(properties);

        if (levels != null) {
            // The loop index is a short because setBandLevel takes short band numbers.
            for (short i = 0; i < levels.length; i++) {
                equ.setBandLevel(i, levels[i]);
                System.out.println(levels[i]);
            }
        }
    }

    /**
     * Splits on ';', discards the first three fields and parses the text after the last '=' in
     * each remaining field as a short. For example, "a;b;c;x=300;y=-150" gives [300, -150], and a
     * field with no '=' is parsed whole. Null input returns null. Fewer than three fields throws
     * IndexOutOfBoundsException, and a non-numeric level throws NumberFormatException.
     */
    public static Short[] parseBandLevels(String properties) {
        Short[] levels;
        if (properties == null) {
            return null;
        }

        ArrayList<String> props = new ArrayList<>();
        Collections.addAll(props, properties.split(";"));
        //remove first 3 elements
        props.remove(0);
        props.remove(0);
        props.remove(0);

        ArrayList<Short> levelsArray = new ArrayList<>();
        for (String prop : props) {
            levelsArray.add(Short.valueOf(prop.substring(prop.lastIndexOf("=") + 1).trim()));
        }
        levels = levelsArray.toArray(new Short[levelsArray.size()]);

        return levels;
    }

    public boolean isBassBoostEnabled() {
        return prefs.getBoolean(bassBoostModeKey, false);
    }

    public void setBassBoostEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(bassBoostModeKey, enabled);
        editor.commit();
    }

    public String getBassBoostProperties() {
        return prefs.getString(bassBoostPropertiesKey, null);
    }

    public void setBassBoostProperties(String properties) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(bassBoostPropertiesKey, properties);
        editor.commit();
    }

    public int getReplayGainProperties() {
        // Replay gain is stored as a plain int and is 0 when unset.
        return prefs.getInt(replayGainPropertiesKey, 0);
    }

    public void setReplayGainProperties(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(replayGainPropertiesKey, value);
        editor.commit();
    }

    public boolean isVirtualiserEnabled() {
        return prefs.getBoolean(virtualiserModeKey, false);
    }

    public void setVirtualiserEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(virtualiserModeKey, enabled);
        editor.commit();
    }

    public String getVirtualiserProperties() {
        return prefs.getString(virtualiserPropertiesKey, null);
    }

    public void setVirtualiserProperties(String properties) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(virtualiserPropertiesKey, properties);
        editor.commit();
    }

    public void setPlaybackPitch(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(pitchValueKey, value);
        editor.commit();
    }

    public int getPlaybackPitch() {
        // Pitch is 100 when unset.
        return prefs.getInt(pitchValueKey, 100);
    }

    public void setPlaybackSpeed(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(speedValueKey, value);
        editor.commit();
    }

    public int getPlaybackSpeed() {
        // Speed is also 100 when unset.
        return prefs.getInt(speedValueKey, 100);
    }


    /**
     * Returns true only on API 19 or later, and only when a LoudnessEnhancer can be created on
     * audio session 0. The probe is disabled and released at once. Any exception during the probe
     * turns the result false.
     */
    @TargetApi(19)
    public static boolean isReplayGainSupported() {

        boolean isSupported = false;
        if (Build.VERSION.SDK_INT >= 19) {
            isSupported = true;
            try {
                LoudnessEnhancer replayGain = new LoudnessEnhancer(0);
                replayGain.setEnabled(false);
                replayGain.release();
            } catch (Exception e) {
                e.printStackTrace();
                isSupported = false;
            }
            System.out.println("SUPPORTS REPLAY GAIN: " + isSupported);
        }
        return isSupported;
    }
}
