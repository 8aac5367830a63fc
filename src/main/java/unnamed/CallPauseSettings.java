/*
 * Keeps two integer notification options in the private "FILE_NOTIFICATION_SETTINGS" file, the
 * same file ServiceTimeoutSettings opens. Their key strings differ, so neither class overwrites
 * the other's values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class CallPauseSettings {
    Context context;
    SharedPreferences preferences;

    private final String fileName = "FILE_NOTIFICATION_SETTINGS";
    private final String pauseOnCallKey = "KEY_PAUSE_ON_CALL";
    private final String pauseOnCallEndKey = "KEY_PAUSE_ON_CALL_END";

    public CallPauseSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the layout value under the "KEY_PAUSE_ON_CALL" string and commits it synchronously;
     * getAltNotificationLayout reads the same key.
     */
    public void setAltNotificationLayout(int altNotificationLayout){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(pauseOnCallKey, altNotificationLayout);
        editor.commit();
    }

    public int getAltNotificationLayout(){
        return preferences.getInt(pauseOnCallKey, 0);
    }

    /**
     * Pairs with getColouredNotificationButtons through the "KEY_PAUSE_ON_CALL_END" key, committed
     * synchronously.
     */
    public void setColouredNotificationButtons(int colouredNotificationButtons){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(pauseOnCallEndKey, colouredNotificationButtons);
        editor.commit();
    }

    public int getColouredNotificationButtons(){
        // Returns 2 until set, while getAltNotificationLayout returns 0.
        return preferences.getInt(pauseOnCallEndKey, 2);
    }
}
