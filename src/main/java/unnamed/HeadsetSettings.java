/*
 * Stores three integer headset behaviours in the private "FILE_HEADSET_SETTINGS" file. Each setter
 * commits synchronously, and each getter returns its fixed default until a value is stored: 0 for
 * pause on disconnect, 3 for play on connect and 4 for beep on press.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class HeadsetSettings {

    private final String fileName = "FILE_HEADSET_SETTINGS";
    private final String headsetPauseOnDisconnectKey = "KEY_PAUSE_ON_DISCONNECT";
    private final String headsetPlayOnConnectKey = "KEY_PLAY_ON_CONNECT";
    private final String beepOnPressKey = "KEY_BEEP_ON_PRESS";

    Context context;
    SharedPreferences preferences;

    /**
     * Android returns one shared preferences object per file name within a process, so separate
     * instances see each other's writes.
     */
    public HeadsetSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setPauseOnDisconnect(int pauseOnDisconnect){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(headsetPauseOnDisconnectKey, pauseOnDisconnect);
        editor.commit();
    }

    public int getPauseOnDisconnect(){
        return preferences.getInt(headsetPauseOnDisconnectKey, 0);
    }

    public void setPlayOnConnect(int playOnConnect){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(headsetPlayOnConnectKey, playOnConnect);
        editor.commit();
    }

    public int getPlayOnConnect(){
        return preferences.getInt(headsetPlayOnConnectKey, 3);
    }

    public void setBeepOnPress(int beepOnPress){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(beepOnPressKey, beepOnPress);
        editor.commit();
    }

    public int getBeepOnPress(){
        return preferences.getInt(beepOnPressKey, 4);
    }



}
