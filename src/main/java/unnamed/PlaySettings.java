/*
 * Persists playback options in the private "PLAY_SETTINGS" file. Repeat and shuffle modes change
 * only by cycling; the file also holds gapless, fade, crossfade and replay-gain settings and a set
 * of gapless album entries. The cycle methods read the current value through the matching getter,
 * store the next one and return it, so callers can use the result without reading again. Every
 * setter commits synchronously, and the preferences object is a static shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class PlaySettings {
    private final String fileName = "PLAY_SETTINGS";
    private final String shuffleModeKey = "SHUFFLE_MODE";
    private final String repeatModeKey = "REPEAT_MODE";
    private final String crossFadeKey = "CROSS_FADE";
    private final String gaplessPlaybackKey = "GAPLESS_PLAYBACK";
    private final String gaplessAlbumListKey = "KEY_GAPLESS_ALBUMS_LIST";
    private final String fadePlayKey = "FADE_PLAYBACK";
    private final String fadePlayInterval = "FADE_PLAYBACK_INTERVAL";
    private final String myUserCrossFadeKey = "USER_CROSS_FADE_INTERVAL";
    private final String myStockCrossFadeKey = "SYSTEM_CROSS_FADE_INTERVAL";
    private final String replayGainKey = "KEY_REPLAY_GAIN";
    private final String replayGainTypeKey = "KEY_REPLAY_GAIN_TYPE";
    private final String overrideCrossFadeKey = "KEY_OVERRIDE_CROSSFADE";


    /**
     * Static, so each constructor call reassigns it for every existing instance.
     */
    private static SharedPreferences preferences;

    Context context;

    public PlaySettings(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // Cycles the stored repeat mode 0 -> 1 -> 2 -> 0 and returns the new mode.
    public int cycleRepeatMode() {
        SharedPreferences.Editor editor = preferences.edit();
        int repeat = getRepeatMode();
        int newRepeat = 0;

        // A stored value outside 0 to 2 matches no branch, so nothing is written and 0 is
        // returned, while the stored value stays as it was.
        if (repeat == 0) {
            editor.putInt(repeatModeKey, 1);
            newRepeat = 1;

        } else if (repeat == 1) {
            editor.putInt(repeatModeKey, 2);
            newRepeat = 2;

        } else if (repeat == 2) {
            editor.putInt(repeatModeKey, 0);
            newRepeat = 0;
        }

        editor.commit();
        return newRepeat;
    }

    public int getRepeatMode(){
        return preferences.getInt(repeatModeKey, 0);
    }

    /**
     * Toggles between 3 and 4, starting from the default of 3, so the first call stores and
     * returns 4. Any other stored value is left unchanged, and 3 is returned.
     */
    public int cycleShuffleMode(){
        SharedPreferences.Editor editor = preferences.edit();

        int shuffle = getShuffleMode();
        int newShuffle = 3;

        if (shuffle == 3) {
            editor.putInt(shuffleModeKey, 4);
            newShuffle = 4;

        } else if (shuffle == 4) {
            editor.putInt(shuffleModeKey, 3);
            newShuffle = 3;

        }

        editor.commit();

        return newShuffle;
    }

    public int getShuffleMode(){
        return preferences.getInt(shuffleModeKey, 3);
    }

    public void setGaplessPlayback(int gaplessPlayback){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(gaplessPlaybackKey, gaplessPlayback);
        editor.commit();
    }

    public int getGaplessPlayback(){
        return preferences.getInt(gaplessPlaybackKey, 6);
    }

    public void setOverrideCrossfade(int value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(overrideCrossFadeKey, value);
        editor.commit();
    }

    public int getOverrideCrossfade(){
        return preferences.getInt(overrideCrossFadeKey, 15);
    }

    public void setFadePlayback(int fadePlayback){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fadePlayKey, fadePlayback);
        editor.commit();
    }

    public int getFadePlayback(){
        return preferences.getInt(fadePlayKey, 8);
    }

    public void setFadePlaybackInterval(int fadePlaybackInterval){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(fadePlayInterval, fadePlaybackInterval);
        editor.commit();
    }

    public int getFadePlaybackInterval(){
        return preferences.getInt(fadePlayInterval, 300);
    }

    public void setCrossFade(int crossFade){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(crossFadeKey, crossFade);
        editor.commit();
    }

    public int getCrossFade(){
        return preferences.getInt(crossFadeKey, 10);
    }

    public void setSystemCrossFadeInterval(int systemCrossFadeInterval){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(myStockCrossFadeKey, systemCrossFadeInterval);
        editor.commit();
    }

    public int getSystemCrossFadeInterval(){
        // System and user crossfade intervals use separate keys with separate defaults, 5000 and
        // 2000, so setting one never changes the other.
        return preferences.getInt(myStockCrossFadeKey, 5000);
    }

    public void setUserCrossFadeInterval(int userCrossFadeInterval){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(myUserCrossFadeKey, userCrossFadeInterval);
        editor.commit();
    }

    public int getUserCrossFadeInterval(){
        return preferences.getInt(myUserCrossFadeKey, 2000);
    }

    /**
     * Below KitKat (API 19), the stored value is ignored and 12 is always returned, even after
     * setReplayGain. From KitKat on, 12 is only the fallback.
     */
    public int getReplayGain(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return preferences.getInt(replayGainKey, 12);
        }else{
            return 12;
        }
    }

    public void setReplayGain(int replayGain){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(replayGainKey, replayGain);
        editor.commit();
    }

    public int getReplayGainType(){
        return preferences.getInt(replayGainTypeKey, 13);
    }

    public void setReplayGainType(int replayGainType){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(replayGainTypeKey, replayGainType);
        editor.commit();
    }

    /**
     * Commits a removal of the key, then puts the new set on the same editor and commits again, so
     * the old set is replaced wholesale. Between the commits, readers get an empty set, and a null
     * argument leaves the key removed.
     */
    public void setGaplessAlbumsList(Set<String> gaplessAlbumsList){
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(gaplessAlbumListKey);
        editor.commit();

        editor.putStringSet(gaplessAlbumListKey, gaplessAlbumsList);
        editor.commit();
    }

    public Set<String> getGaplessAlbumsList(){
        // A missing key yields a new empty HashSet rather than null.
        return preferences.getStringSet(gaplessAlbumListKey, new HashSet<String>());
    }

    /**
     * Returns the static object the getters read, so writes made through it show up here.
     */
    public SharedPreferences getPreferences(){
        return preferences;
    }

}
