/*
 * Stores per-file user data in SQLite, keyed by file path, with play count, last-played and rating
 * held as text columns. The update, insert and delete methods each open the writable database for
 * a single statement. reconcileUserData finds rows whose path is no longer among the songs,
 * matches them by file name and re-keys them to the new path, either inline or on a new thread via
 * ReconcileRunnable. The static export, import and delete methods work on the database file
 * itself, found by its file name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnevel.musicplayer.Application;
import com.valnevel.musicplayer.ContentProviders.Songs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UserAudioDataHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper as the schema version; onUpgrade does nothing, so raising it
     * leaves the existing table as it is.
     */
    public static int version = 1;
    public Context context;

    public UserAudioDataHelper(Context context) {
        super(context, "Pulse_Music.db", null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // File_Path is the primary key, so a plain insert of an existing path returns -1,
            // while CONFLICT_REPLACE swaps the old row out.
            database.execSQL("CREATE TABLE USER_AUDIO_DATA_TABLE ( File_Path TEXT PRIMARY KEY, Play_Count VARCHAR(255), Last_Played VARCHAR(255), Rating VARCHAR(255));");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public boolean updateUserData(String filePath, String playCount, String lastPlayed) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("File_Path", filePath);
        cv.put("Play_Count", playCount);
        cv.put("Last_Played", lastPlayed);
        // Only changes an existing row and leaves Rating untouched. For an unknown path nothing is
        // written and false is returned, so callers must insert first.
        long affected = database.update("USER_AUDIO_DATA_TABLE", cv, "File_Path=?", new String[]{filePath});
        database.close();
        return affected != 0;
    }

    public boolean updateRating(String filePath, String rating) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("File_Path", filePath);
        cv.put("Rating", rating);
        // Like updateUserData, this changes only Rating on an existing row and returns false when
        // the path has no row.
        long affected = database.update("USER_AUDIO_DATA_TABLE", cv, "File_Path=?", new String[]{filePath});
        database.close();
        return affected != 0;
    }

    /**
     * key is concatenated into the SQL as a column name, so it must name a table column. The
     * statement sets key to newValue in every row whose key value is greater than keyMatch. The
     * columns are text, so comparison is textual: with keyMatch "5", a row holding "7" is updated
     * but one holding "10" is not.
     */
    public boolean updateWhere(String key, String keyMatch, String newValue) {
        String m1 = "SET " + key + "=?";
        String m2 = "WHERE " + key + ">?;";
        SQLiteDatabase database = this.getWritableDatabase();
        boolean success = true;
        try {
            database.execSQL("UPDATE USER_AUDIO_DATA_TABLE " + m1 + " " + m2, new Object[]{newValue, keyMatch});
            database.close();
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
            System.out.println("INVALID STRING");
        }
        return success;
    }

    /**
     * If the given file path is already present, this method will fail
     *
     * @param filePath
     * @param playCount
     * @param lastPlayed
     * @return success
     */
    public boolean insertUserData(String filePath, String playCount, String lastPlayed, String rating) {
        return insertUserDataRow(filePath, playCount, lastPlayed, rating, false);
    }

    /**
     * Shared by insertUserData and reconcileUserData. With replace, an existing row for the same
     * File_Path is removed and the new one inserted; without it, the duplicate is rejected.
     */
    private boolean insertUserDataRow(String filePath, String playCount, String lastPlayed, String rating, boolean replace) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("File_Path", filePath);
        cv.put("Play_Count", playCount);
        cv.put("Last_Played", lastPlayed);
        cv.put("Rating", rating);
        long affectedRowID;

        if (replace) {
            affectedRowID = database.insertWithOnConflict("USER_AUDIO_DATA_TABLE",
                    "File_Path", cv, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            affectedRowID = database.insert("USER_AUDIO_DATA_TABLE",
                    "File_Path", cv);
        }

        database.close();

        // Both modes report success the same way: any row id other than -1.
        if (replace) {
            return affectedRowID != -1;
        } else {
            return affectedRowID != -1;
        }
    }

    public boolean deleteUserData(String filePath) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Returns true when a row with this path existed and was removed.
        return (database.delete("USER_AUDIO_DATA_TABLE",
                "File_Path =?", new String[]{filePath}))
                != 0;
    }

    /**
     * With inBackground true the work runs on a new thread and this returns at once, so the data
     * is not yet reconciled when it returns.
     */
    public void syncUserData(boolean inBackground) {
        if (inBackground) {
            new Thread(new ReconcileRunnable(this)).start();
        } else {
            reconcileUserData();
        }
    }

    final void reconcileUserData() {
        String[] columns = {
                "File_Path",
                "Play_Count",
                "Last_Played",
                "Rating"
        };

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query("USER_AUDIO_DATA_TABLE", columns, null, null, null, null, null);

        // Four parallel lists keep each row's columns at the same index, and the removal loop
        // below must keep them aligned.
        ArrayList<String> userAudioPaths = new ArrayList<>();
        ArrayList<String> userAudioPlayCount = new ArrayList<>();
        ArrayList<String> userAudioLastPlayed = new ArrayList<>();
        ArrayList<String> userAudioRating = new ArrayList<>();

        while (cursor != null && cursor.moveToNext()) {
            userAudioPaths.add(cursor.getString(0));
            userAudioPlayCount.add(cursor.getString(1));
            userAudioLastPlayed.add(cursor.getString(2));
            userAudioRating.add(cursor.getString(3));
        }

        if (cursor != null) {
            cursor.close();
        }

        Songs cp = new Songs(context, true);
        cp.setIgnoreFilters(true);
        // This songs query's path list is what both loops below check the stored paths against.
        cp.setQuery(null, null, "album", false, false);

        //check if any of the user data file paths are in the audio file paths, if so remove
        for (int i = 0; i < userAudioPaths.size(); i++) {
            if (cp.containsPath(userAudioPaths.get(i))) {
                // A row whose path is still among the songs needs no repair. i-- stops the loop
                // skipping the element that shifts into index i after removal.
                userAudioPaths.remove(i);
                userAudioPlayCount.remove(i);
                userAudioLastPlayed.remove(i);
                userAudioRating.remove(i);
                i--;
            }
        }

        System.out.println("USER AUDIO SIZE AFTER REMOVED: " + userAudioPaths.size());

        for (int i = 0; i < userAudioPaths.size(); i++) {
            // "/old/dir/song.mp3" gives "song.mp3". That matches "/new/song.mp3" but not
            // "/x/mysong.mp3".
            String pathToCompare = userAudioPaths.get(i).substring(userAudioPaths.get(i).lastIndexOf("/") + 1);

            // The first song path with the same file name wins. A stored path with no match keeps
            // its row unchanged.
            for (int j = 0; j < cp.size().intValue(); j++) {
                if (cp.getPath(j).endsWith("/" + pathToCompare)) {
                    // Deleting the old row before inserting under the new path moves the data
                    // rather than copying it. CONFLICT_REPLACE overwrites any row already stored
                    // for the new path.
                    deleteUserData(userAudioPaths.get(i));
                    insertUserDataRow(cp.getPath(j), userAudioPlayCount.get(i),
                            userAudioLastPlayed.get(i), userAudioRating.get(i), true);
                    System.out.println("UPDATING PATH: " + userAudioPaths.get(i) + "    FOR:    " + cp.getPath(j));
                    break;
                }
            }
        }
    }

    /**
     * Copies the database file into the backup directory. Returns false when no database file
     * exists, on an IOException, or when copyFile reports failure.
     */
    public static boolean exportDatabase() {
        boolean success = false;
        try {
            File currentDatabaseFile = Application.getContext().getDatabasePath("Pulse_Music.db");
            if (currentDatabaseFile.exists()) {
                File exportFile = new File(UiUtils.getDatabaseBackupDirectory().getPath() + "/" + "Pulse_Music.db");
                if (exportFile.exists()) {
                    exportFile.delete();
                } else {
                    exportFile.createNewFile();
                }
                success = FileCopyUtils.copyFile(Application.getContext(), currentDatabaseFile, exportFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Overwrites the Pulse database
     */
    public static boolean importDatabase() {
        // Does nothing and returns false when no backup file exists in the backup directory.
        boolean success = false;
        try {
            File importDatabaseFile = new File(UiUtils.getDatabaseBackupDirectory().getPath() + "/" + "Pulse_Music.db");
            if (importDatabaseFile.exists()) {
                File appDatabaseFile = Application.getContext().getDatabasePath("Pulse_Music.db");
                appDatabaseFile.delete();
                appDatabaseFile.createNewFile();
                success = FileCopyUtils.copyFile(Application.getContext(), importDatabaseFile, appDatabaseFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Deletes the Pulse database
     */
    public static boolean deleteDatabase() {
        // Returns false both when no database file exists and when the delete fails.
        boolean success = false;
        File appDatabaseFile = Application.getContext().getDatabasePath("Pulse_Music.db");
        if (appDatabaseFile.exists()) {
            success = appDatabaseFile.delete();
        }
        return success;
    }
}
