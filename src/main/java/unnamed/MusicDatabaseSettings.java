/*
 * Keeps play-count registration timing and the sizes of the most-played and last-played lists in
 * the private "FILE_MUSIC_DATABASE_SETTINGS" file. Each value is written with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class MusicDatabaseSettings {

    private final String fileName = "FILE_MUSIC_DATABASE_SETTINGS";
    /**
     * Each of the three key strings ends in a space, and that space is part of the stored key, so
     * any other reader of this file must use the exact strings.
     */
    private final String PLAY_COUNT_REGISTER_TIME = "KEY_PLAY_COUNT_REGISTER_TIME ";
    private final String MOST_PLAYED_SIZE = "KEY_MOST_PLAYED_SIZE ";
    private final String LAST_PLAYED_SIZE = "KEY_LAST_PLAYED_SIZE ";

    Context context;
    SharedPreferences preferences;

    public MusicDatabaseSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The int argument is widened and stored as a long, so it must be read back with getLong, as
     * getPlayCountRegisterTime does; getInt on this key would throw ClassCastException.
     */
    public void setPlayCountRegisterTime(int time){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PLAY_COUNT_REGISTER_TIME, time);
        editor.apply();
    }

    public long getPlayCountRegisterTime(){
        return preferences.getLong(PLAY_COUNT_REGISTER_TIME, 0);
    }

    public void setMostPlayedSize(int size){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(MOST_PLAYED_SIZE, size);
        editor.apply();
    }

    public int getMostPlayedSize(){
        // Both list sizes fall back to 25 until set.
        return preferences.getInt(MOST_PLAYED_SIZE, 25);
    }

    public void setLastPlayedSize(int size){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_PLAYED_SIZE, size);
        editor.apply();
    }

    public int getLastPlayedSize(){
        return preferences.getInt(LAST_PLAYED_SIZE, 25);
    }
}
