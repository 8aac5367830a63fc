/*
 * Keeps three integer options, for artwork display, artwork source and network type, in the
 * private "ARTWORK_SETTINGS" preferences file. Each getter returns a fixed default until its
 * setter has stored a value. The two artwork setters write with apply, which updates memory at
 * once and saves to disk in the background; setNetworkType uses commit, which writes
 * synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ArtworkSettings {

    private final String fileName = "ARTWORK_SETTINGS";
    private final String artworkShapeKey = "ARTWORK_DISPLAY_MODE";
    private final String artworkSourceKey = "ARTWORK_SOURCE";
    private final String networkTypeKey = "NETWORK_TYPE";

    /**
     * Static, so every instance shares it, and each constructor call reassigns it for all of them.
     */
    private static SharedPreferences preferences;
    private Context context;

    public ArtworkSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getArtworkDisplayMode(){
        return preferences.getInt(artworkShapeKey, 0);
    }

    public void setArtworkDisplayMode(int artworkDisplayMode){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artworkShapeKey, artworkDisplayMode);
        editor.apply();
    }

    public int getArtworkSource(){
        return preferences.getInt(artworkSourceKey, 3);
    }

    public void setArtworkSource(int artworkSource){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artworkSourceKey, artworkSource);
        editor.apply();
    }

    public int getNetworkType(){
        return preferences.getInt(networkTypeKey, 5);
    }

    public void setNetworkType(int networkType){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(networkTypeKey, networkType);
        editor.commit();
    }


    /**
     * Hands out the same static object the getters read, so writes made through it are seen by
     * them.
     */
    public SharedPreferences getPreferences(){
        return preferences;
    }
}
