/*
 * Stores three integer call and audio-focus options in the private "FILE_AUDIO_FOCUS_SETTINGS"
 * file. Each getter falls back to a fixed default (0, 2 and 4) until a value is set, and each
 * setter commits synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AudioFocusSettings {

    private final String fileName = "FILE_AUDIO_FOCUS_SETTINGS";
    private final String myAudioFocusKey = "KEY_AUDIO_FOCUS";
    /**
     * These key strings also appear in CallPauseSettings, but that class opens a different file,
     * so the two sets of values never overlap.
     */
    private final String myPauseOnCallKey = "KEY_PAUSE_ON_CALL";
    private final String myPauseOnCallEndKey = "KEY_PAUSE_ON_CALL_END";

    Context context;
    SharedPreferences preferences;

    /**
     * Android returns one shared preferences object per file name within a process, so separate
     * instances see each other's writes.
     */
    public AudioFocusSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setAudioFocus(int audioFocus){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(myAudioFocusKey, audioFocus);
        editor.commit();
    }

    public int getAudioFocus(){
        return preferences.getInt(myAudioFocusKey, 0);
    }

    public void setPauseOnCall(int pauseOnCall){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(myPauseOnCallKey, pauseOnCall);
        editor.commit();
    }

    public int getPauseOnCall(){
        return preferences.getInt(myPauseOnCallKey, 2);
    }

    public void setPauseOnCallEnd(int pauseOnCallEnd){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(myPauseOnCallEndKey, pauseOnCallEnd);
        editor.commit();
    }

    public int getPauseOnCallEnd(){
        return preferences.getInt(myPauseOnCallEndKey, 4);
    }

}
