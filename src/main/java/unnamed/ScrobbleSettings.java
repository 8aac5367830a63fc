/*
 * Stores one integer scrobble mode in the private "FILE_SCROBBLE_SETTINGS" file. The setter
 * commits synchronously, and the getter reads 0 until a value has been stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ScrobbleSettings {
    private final String fileName = "FILE_SCROBBLE_SETTINGS";
    private final String modeKey = "KEY_SCROBBLE_MODE";

    Context context;
    SharedPreferences preferences;

    public ScrobbleSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setScrobbleMode(int scrobbleMode){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(modeKey, scrobbleMode);
        editor.commit();
    }

    public int getScrobbleMode(){
        return preferences.getInt(modeKey, 0);
    }
}
