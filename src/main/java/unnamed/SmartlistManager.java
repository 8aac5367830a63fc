/*
 * Builds playlists of songs from saved rule files and from per-song play history, and deletes and
 * seeds those rule files. loadSmartlist reads a .spl file of rules from the smart lists directory
 * and seeds the list with the first rule's query result. For each later rule it then either adds
 * that rule's own query results or narrows the current list, depending on the previous rule's
 * connector type. Queries go through querySongsByRule, which passes column-based conditions to
 * querySongsByField as SQL selections and handles rating, play count, last-played time and file
 * name by filtering the whole library in memory with the filterBy methods. getMostPlayedSongs and
 * getRecentlyPlayedSongs read ordered file paths from the user audio data table and match them
 * against the full library, capped by sizes from the settings object created in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.MediaStore;

import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRule;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRules;
import com.valnevel.musicplayer.ContentProviders.Songs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Each instance keeps the Context it is given, and every Songs list, database helper and
 * main-looper Handler it creates uses that same context.
 */
public class SmartlistManager {

    Context context;
    /**
     * Supplies the caps for the most-played and recently-played lists; it is built once in the
     * constructor from the same context.
     */
    MusicDatabaseSettings settings;

    public SmartlistManager(Context context) {
        this.context = context;
        this.settings = new MusicDatabaseSettings(context);
    }

    /**
     * Deletes the file named after listTitle plus the .spl extension in the smart lists directory
     * and returns File.delete's result, so false comes back when no such file exists or it could
     * not be removed. The title is used verbatim as the file name, and no instance is needed.
     */
    public static boolean deleteSmartlist(String listTitle) {
        File externalFilesDir = UiUtils.getSmartListsDirectory();
        File smartListFileLocation =
                new File(externalFilesDir.getAbsolutePath() + "/" + listTitle + ".spl");
        return smartListFileLocation.delete();
    }

    /**
     * Rebuilds a smartlist from its saved rules on every call, so the result reflects the current
     * library and play data rather than a stored list of songs. It always returns a Songs object:
     * an empty one, after posting an error toast, when the file is missing or cannot be parsed.
     */
    public Songs loadSmartlist(String listTitle) {
        // Builds the same path as deleteSmartlist, the smart lists directory followed by the title
        // with .spl appended, so both methods address one file per title.
        File externalFilesDir = UiUtils.getSmartListsDirectory();
        File smartListFileLocation =
                new File(externalFilesDir.getAbsolutePath() + "/" + listTitle + ".spl");

        Songs smartlist;
        if (!smartListFileLocation.exists()) {
            // Posting through a Handler on the main looper puts the toast on the UI thread
            // whichever thread calls this method; the empty list is returned without waiting for
            // it.
            new Handler(this.context.getMainLooper()).post(new ReadErrorToast(this));
            smartlist = new Songs(context, true);
        } else {
            // Simple XML's Persister deserializes the file into SmartlistRules; passing false to
            // read makes it non-strict, so XML elements and attributes with no matching field are
            // ignored instead of failing the read.
            Serializer serializer = new Persister();
            // Stays null when parsing fails, which routes to the second error toast below.
            SmartlistRules rules = null;
            try {
                rules = serializer.read(SmartlistRules.class, smartListFileLocation, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rules != null) {
                smartlist = new Songs(context, true);
                // Each rule's type is the connector to the rule after it. The first rule always
                // seeds the list with its query result. For every later rule, if the previous
                // rule's type is "OR" its own query result is added; otherwise applyRule narrows
                // the list built so far. For rules A (AND), B (OR), C: A's songs are loaded, B
                // keeps only those of them that B matches, then C's query results are added on
                // top.
                for (int i = 0; i < rules.size(); i++) {
                    SmartlistRule rule = rules.get(i);

                    // Taken together, this condition and the branches inside it reduce to one test
                    // for every rule after the first: previous type "OR" means add this rule's
                    // query results, any other previous type means filter with applyRule. The
                    // two-rule branch below picks the same action by that same test.
                    if (!(i == 0) && (!rules.get(i - 1).getType().equals("OR") || i == rules.size() - 1)) {
                        if (rules.size() == 2 && i == 1) {
                            if (rules.get(i - 1).getType().equals("OR"))
                                smartlist.addNew(querySongsByRule(rule.getContent(), rule.getRule(), rule.getValue()));
                            else
                                smartlist = applyRule(smartlist, rule);
                        } else if (rules.get(i - 1).getType().equals("OR")) {
                            smartlist.addNew(querySongsByRule(rule.getContent(), rule.getRule(), rule.getValue()));
                        } else {
                            smartlist = applyRule(smartlist, rule);
                        }
                    } else {
                        // Reached for the first rule, and for any non-last rule that follows an
                        // "OR" rule; both cases add the rule's own query results.
                        smartlist.addNew(querySongsByRule(rule.getContent(), rule.getRule(), rule.getValue()));
                    }
                }
                // applySortOrder is called once, after every rule has been combined, rather than
                // after each add or filter.
                smartlist.applySortOrder();
            } else {
                // Reached when the file exists but could not be read into rules; a different toast
                // runnable is posted than for a missing file.
                new Handler(this.context.getMainLooper()).post(new ReadErrorToastAlt(this));
                smartlist = new Songs(context, true);
            }
        }
        return smartlist;
    }

    /**
     * Returns library songs in descending play-count order from the user audio data table, capped
     * by getMostPlayedSize(). Songs with no row in that table, or whose count is the string "0",
     * are left out.
     */
    public Songs getMostPlayedSongs() {
        UserAudioDataHelper dbHelper = new UserAudioDataHelper(context);
        SQLiteDatabase db = null;
        // If the database cannot be opened the exception is printed and db stays null, which skips
        // the query and yields an empty list.
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLException s) {
            s.printStackTrace();
        }

        // Holds file paths in query order; it stays empty when the database could not be opened.
        ArrayList<String> result = new ArrayList<>();

        if (db != null) {
            // Rows whose Play_Count is the string "0" are excluded, and ordering casts the column
            // to INTEGER so that, for example, 10 sorts above 9 rather than below it as a text
            // comparison would place it.
            Cursor cursor = db.query("USER_AUDIO_DATA_TABLE",
                    new String[]{"File_Path",
                            "Play_Count",
                            "Last_Played"},
                    "Play_Count != ?",
                    new String[]{"0"},
                    null, null,
                    "CAST (Play_Count AS INTEGER) DESC");

            // Only column index 0, File_Path, is collected; the other selected columns are not
            // read.
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            db.close();

            if (cursor != null) {
                cursor.close();
            }
        }

        // Loads the whole library so each stored path can be matched to a full song entry; a path
        // no longer in the library adds nothing.
        Songs songs = new Songs(context);
        // A separate list filled only with entries copied from the library list by index.
        Songs mostPlayed = new Songs(context, true);

        // i counts stored paths examined, not songs added, so the loop stops after limit + 1
        // paths. With a setting of 25, limit is 24 and paths 0 to 24 are checked, even if some of
        // them match no library song. A setting of 0 or less gives a limit of -1 or lower, which i
        // never equals, so every path is checked.
        int i = 0;
        int limit = settings.getMostPlayedSize() - 1;
        for (String path : result) {
            // Every library entry is compared with the path, so a path that appears more than once
            // in the library adds each matching entry.
            for (int k = 0; k < songs.size(); k++) {
                if (songs.getPath(k).equals(path))
                    mostPlayed.addSong(songs, k);
            }

            if (i == limit)
                break;
            else i++;
        }
        return mostPlayed;
    }

    /**
     * Follows the same flow as getMostPlayedSongs, but keeps rows whose Last_Played is not the
     * string "0", orders by Last_Played cast to INTEGER with the largest value first, and caps by
     * getLastPlayedSize().
     */
    public Songs getRecentlyPlayedSongs() {
        UserAudioDataHelper dbHelper = new UserAudioDataHelper(context);

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
        } catch (SQLException s) {
            s.printStackTrace();
        }

        ArrayList<String> result = new ArrayList<>();

        // Only File_Path is selected here, and ordering by the INTEGER cast keeps numeric order
        // for values of different lengths.
        if (db != null) {
            Cursor cursor = db.query("USER_AUDIO_DATA_TABLE",
                    new String[]{"File_Path"},
                    "Last_Played != ?",
                    new String[]{"0"},
                    null, null,
                    "CAST (Last_Played AS INTEGER) DESC");

            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
                System.out.println(cursor.getString(0));
            }
            db.close();

            if (cursor != null) {
                cursor.close();
            }
        }

        Songs songs = new Songs(context);
        Songs recentlyPlayed = new Songs(context, true);

        int i = 0;
        // As in getMostPlayedSongs, the cap counts paths examined, so a setting of 10 checks the
        // first 10 paths even when fewer of them match library songs.
        int limit = settings.getLastPlayedSize() - 1;
        for (String path : result) {
            for (int k = 0; k < songs.size(); k++) {
                if (songs.getPath(k).equals(path))
                    recentlyPlayed.addSong(songs, k);
            }

            if (i == limit)
                break;
            else i++;
        }
        return recentlyPlayed;
    }

    /**
     * Starts the import of bundled default smartlists on the given executor unless the
     * HAS_IMPORTED flag in the DEFAULT_SMARTLISTS preferences is already true; mode 0 is
     * Context.MODE_PRIVATE. The flag is only read here, and the importer receives the preferences
     * object along with the app resources.
     */
    public static void importDefaultSmartlists(final Context context, ExecutorService executorService) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DEFAULT_SMARTLISTS", 0);
        boolean hasImportedDefaultSmartlists = sharedPreferences.getBoolean("HAS_IMPORTED", false);

        if (!hasImportedDefaultSmartlists) {
            Resources r = context.getResources();
            // Returns without waiting for the import, and the Future returned by submit is
            // discarded, so failures inside the task are not reported here.
            executorService.submit(new SmartListImporter(context, r, sharedPreferences));
        }
    }

    /**
     * Narrows smartlist in place to the songs matching one rule and returns that same object. The
     * rule's content code picks the field and its rule code picks the comparison, which each
     * filterBy method interprets. A content code outside 0 to 10 leaves the list unchanged, while
     * a comparison code a filter does not know yields an empty match, which empties the list.
     */
    private Songs applyRule(Songs smartlist, SmartlistRule rule) {
        // Field codes stored as the rule file's content value; querySongsByRule declares the same
        // numbering, and the two must stay in step.
        final int FIELD_ARTIST = 0;
        final int FIELD_ALBUM = 1;
        final int FIELD_TITLE = 2;
        final int FIELD_FILE_NAME = 3;
        final int FIELD_RATING = 4;
        final int FIELD_DURATION = 5;
        final int FIELD_YEAR = 6;
        final int FIELD_TRACK_NUMBER = 7;
        final int FIELD_PLAY_COUNT = 8;
        final int FIELD_DATE_ADDED_WEEKS = 9;
        final int FIELD_DATE_PLAYED_WEEKS = 10;

        // Starts as the stored value and is overwritten only by a resolved relative date, so a
        // plain numeric date value from the file passes through unchanged.
        String ruleValue = rule.getValue();
        Songs filtered = null;

        switch (rule.getContent()) {
            case FIELD_ARTIST:
                filtered = filterByArtist(smartlist, rule.getRule(), rule.getValue());
                break;
            case FIELD_ALBUM:
                filtered = filterByAlbum(smartlist, rule.getRule(), rule.getValue());
                break;
            case FIELD_TITLE:
                filtered = filterByTitle(smartlist, rule.getRule(), rule.getValue());
                break;
            case FIELD_FILE_NAME:
                filtered = filterByFileName(smartlist, rule.getRule(), rule.getValue());
                break;
            case FIELD_RATING:
                // Ratings are compared as floats, and an empty value is treated as 0.
                filtered = filterByFloatValue(smartlist, rule.getRule(), rule.getValue());
                break;
            case FIELD_DURATION:
                // Duration is given in whole seconds and must parse as an int; otherwise
                // Integer.valueOf throws NumberFormatException, which nothing in this class
                // catches.
                int duration = Integer.valueOf(rule.getValue());
                filtered = filterByDuration(smartlist, rule.getRule(), duration);
                break;
            case FIELD_YEAR:
                // Year and track number values must also parse as ints, with the same uncaught
                // exception on bad input.
                int year = Integer.valueOf(rule.getValue());
                filtered = filterByYear(smartlist, rule.getRule(), year);
                break;
            case FIELD_TRACK_NUMBER:
                int trackNumber = Integer.valueOf(rule.getValue());
                filtered = filterByTrackNumber(smartlist, rule.getRule(), trackNumber);
                break;
            case FIELD_PLAY_COUNT:
                // Play count is compared as an int, and an empty value is treated as 0.
                filtered = filterByIntValue(smartlist, rule.getRule(), rule.getValue());
                break;
            case FIELD_DATE_ADDED_WEEKS:
                // Relative date values resolve to an epoch time in milliseconds counted back from
                // now; any other value is used as is and must parse as a long. For VALUE_LAST_WEEK
                // the cutoff is now minus 7 days, while a month is fixed at 28 days and a year at
                // 365, whatever the calendar.
                String time = null;
                Calendar calendar = Calendar.getInstance();
                switch (rule.getValue()) {
                    case "VALUE_LAST_DAY":
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        time = String.valueOf(calendar.getTimeInMillis());
                        break;
                    case "VALUE_LAST_WEEK":
                        calendar.add(Calendar.DAY_OF_YEAR, -7);
                        time = String.valueOf(calendar.getTimeInMillis());
                        break;
                    case "VALUE_LAST_MONTH":
                        calendar.add(Calendar.DAY_OF_YEAR, -28);
                        time = String.valueOf(calendar.getTimeInMillis());
                        break;
                    case "VALUE_LAST_YEAR":
                        calendar.add(Calendar.DAY_OF_YEAR, -365);
                        time = String.valueOf(calendar.getTimeInMillis());
                        break;
                }
                if (time != null)
                    ruleValue = time;

                // The resolved cutoff is compared with each song's getDateAdded value using the
                // rule's comparison code.
                filtered = filterByDateAdded(smartlist, rule.getRule(), Long.valueOf(ruleValue));
                break;
            case FIELD_DATE_PLAYED_WEEKS:
                // Resolves the same relative values as the date-added branch, but the cutoff is
                // compared with each song's last-played time through filterByLongValue, which also
                // treats an empty value as 0.
                String time1 = null;
                Calendar calendar1 = Calendar.getInstance();
                switch (rule.getValue()) {
                    case "VALUE_LAST_DAY":
                        calendar1.add(Calendar.DAY_OF_YEAR, -1);
                        time1 = String.valueOf(calendar1.getTimeInMillis());
                        break;
                    case "VALUE_LAST_WEEK":
                        calendar1.add(Calendar.DAY_OF_YEAR, -7);
                        time1 = String.valueOf(calendar1.getTimeInMillis());
                        break;
                    case "VALUE_LAST_MONTH":
                        calendar1.add(Calendar.DAY_OF_YEAR, -28);
                        time1 = String.valueOf(calendar1.getTimeInMillis());
                        break;
                    case "VALUE_LAST_YEAR":
                        calendar1.add(Calendar.DAY_OF_YEAR, -365);
                        time1 = String.valueOf(calendar1.getTimeInMillis());
                        break;
                }
                if (time1 != null)
                    ruleValue = time1;

                filtered = filterByLongValue(smartlist, rule.getRule(), ruleValue);
                break;
        }
        // filtered is null only when the content code matched no case, and then the list is
        // returned untouched.
        if (filtered != null) {
            // replace the list's songs with the ones matching the rule
            smartlist.clear();
            smartlist.addNew(filtered);
        }
        return smartlist;
    }

    /**
     * Case-insensitive artist filter: the rule value and each artist are both lowercased before
     * comparing. Codes 20 to 25 mean contains, does not contain, equals, does not equal, starts
     * with and ends with; any other code returns the empty list. For value "Beat", the artist "The
     * Beatles" passes contains but not starts with.
     */
    private Songs filterByArtist(Songs smartlist, int rule, String value) {
        // String comparison codes, shared with querySongsByField; the numeric codes start at 26.
        final int STRING_CONSISTS = 20;
        final int STRING_CONSISTS_NOT = 21;
        final int STRING_EQUALS = 22;
        final int STRING_EQUALS_NOT = 23;
        final int STRING_STARTS = 24;
        final int STRING_ENDS = 25;

        // Matches go into this separate list, which applyRule later copies back into the list
        // being built.
        Songs finish = new Songs(context, true);
        value = value.toLowerCase();
        switch (rule) {
            case STRING_CONSISTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getArtist(i).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_CONSISTS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getArtist(i).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getArtist(i).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!smartlist.getArtist(i).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_STARTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getArtist(i).toLowerCase().startsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_ENDS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getArtist(i).toLowerCase().endsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Same matching as filterByArtist, applied to album names.
     */
    private Songs filterByAlbum(Songs smartlist, int rule, String value) {
        final int STRING_CONSISTS = 20;
        final int STRING_CONSISTS_NOT = 21;
        final int STRING_EQUALS = 22;
        final int STRING_EQUALS_NOT = 23;
        final int STRING_STARTS = 24;
        final int STRING_ENDS = 25;

        Songs finish = new Songs(context, true);
        value = value.toLowerCase();
        switch (rule) {
            case STRING_CONSISTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getAlbum(i).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_CONSISTS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getAlbum(i).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getAlbum(i).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!smartlist.getAlbum(i).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_STARTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getAlbum(i).toLowerCase().startsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_ENDS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getAlbum(i).toLowerCase().endsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Same matching as filterByArtist, applied to song titles.
     */
    private Songs filterByTitle(Songs smartlist, int rule, String value) {
        final int STRING_CONSISTS = 20;
        final int STRING_CONSISTS_NOT = 21;
        final int STRING_EQUALS = 22;
        final int STRING_EQUALS_NOT = 23;
        final int STRING_STARTS = 24;
        final int STRING_ENDS = 25;

        Songs finish = new Songs(context, true);
        value = value.toLowerCase();
        switch (rule) {
            case STRING_CONSISTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getTitle(i).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_CONSISTS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getTitle(i).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getTitle(i).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!smartlist.getTitle(i).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_STARTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getTitle(i).toLowerCase().startsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_ENDS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getTitle(i).toLowerCase().endsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Matches against the file name without directory or extension, taken between the last '/' and
     * the last '.' of the path. For "/Music/Live/Intro.mp3" the compared text is "intro". Each
     * path must have a '.' after its last '/', or substring throws.
     */
    private Songs filterByFileName(Songs smartlist, int rule, String value) {
        final int STRING_CONSISTS = 20;
        final int STRING_CONSISTS_NOT = 21;
        final int STRING_EQUALS = 22;
        final int STRING_EQUALS_NOT = 23;
        final int STRING_STARTS = 24;
        final int STRING_ENDS = 25;

        Songs finish = new Songs(context, true);
        value = value.toLowerCase();
        switch (rule) {
            case STRING_CONSISTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getPath(i).substring(smartlist.getPath(i).lastIndexOf("/") + 1,
                            smartlist.getPath(i).lastIndexOf(".")).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_CONSISTS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getPath(i).substring(smartlist.getPath(i).lastIndexOf("/") + 1,
                            smartlist.getPath(i).lastIndexOf(".")).toLowerCase()).contains(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getPath(i).substring(smartlist.getPath(i).lastIndexOf("/") + 1,
                            smartlist.getPath(i).lastIndexOf(".")).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_EQUALS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!smartlist.getPath(i).substring(smartlist.getPath(i).lastIndexOf("/") + 1,
                            smartlist.getPath(i).lastIndexOf(".")).toLowerCase().equals(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_STARTS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getPath(i).substring(smartlist.getPath(i).lastIndexOf("/") + 1,
                            smartlist.getPath(i).lastIndexOf(".")).toLowerCase().startsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case STRING_ENDS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getPath(i).substring(smartlist.getPath(i).lastIndexOf("/") + 1,
                            smartlist.getPath(i).lastIndexOf(".")).toLowerCase().endsWith(value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }


    /**
     * Compares durations in seconds: each song length is divided by 1000 before comparing with
     * value. With 180 and INT_GREATER (28), a length of 181000 gives 181 and is kept.
     */
    private Songs filterByDuration(Songs smartlist, int rule, int value) {
        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        Songs finish = new Songs(context, true);
        switch (rule) {
            case INT_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getLength(i) / 1000 == value)
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getLength(i) / 1000 == value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLength(i) / 1000) > value)
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLength(i) / 1000) >= value)
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLength(i) / 1000) < value)
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLength(i) / 1000) <= value)
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Codes 26 to 31 mean equal, not equal, greater, greater or equal, less, and less or equal,
     * compared against getYear.
     */
    private Songs filterByYear(Songs smartlist, int rule, int value) {
        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        Songs finish = new Songs(context, true);
        switch (rule) {
            case INT_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getYear(i) == (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getYear(i) == (value)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getYear(i) > (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getYear(i) >= (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getYear(i) < (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getYear(i) <= (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Uses the same six comparisons as filterByYear, applied to each song's track number after
     * Integer.valueOf.
     */
    private Songs filterByTrackNumber(Songs smartlist, int rule, int value) {
        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        Songs finish = new Songs(context, true);
        switch (rule) {
            case INT_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((Integer.valueOf(smartlist.getTrackNumber(i)) == (value)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(Integer.valueOf(smartlist.getTrackNumber(i)) == (value)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (Integer.valueOf(smartlist.getTrackNumber(i)) > (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (Integer.valueOf(smartlist.getTrackNumber(i)) >= (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (Integer.valueOf(smartlist.getTrackNumber(i)) < (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (Integer.valueOf(smartlist.getTrackNumber(i)) <= (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Compares getDateAdded with the long value applyRule resolves. Codes 26 to 31 keep their
     * numeric meanings, named here as on, not on, later, later or on, earlier, and earlier or on.
     */
    private Songs filterByDateAdded(Songs smartlist, int rule, long value) {
        final int DATE_IS = 26;
        final int DATE_IS_NOT = 27;
        final int DATE_LATER_THAN = 28;
        final int DATE_LATER_THAN_OR_ON = 29;
        final int DATE_EARLIER_THAN = 30;
        final int DATE_EARLIER_THAN_OR_ON = 31;

        Songs finish = new Songs(context, true);
        switch (rule) {
            case DATE_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getDateAdded(i) == (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case DATE_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getDateAdded(i) == (value)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case DATE_LATER_THAN:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getDateAdded(i) > (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case DATE_LATER_THAN_OR_ON:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getDateAdded(i) >= (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case DATE_EARLIER_THAN:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getDateAdded(i) < (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case DATE_EARLIER_THAN_OR_ON:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getDateAdded(i) <= (value))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Runs one rule as a fresh lookup and returns a new Songs list. Artist, album, title,
     * duration, year, track and date added become SQL selections on MediaStore audio columns. File
     * name, rating, play count and date played instead load the whole library and filter it in
     * memory. An unknown field code returns null.
     */
    private Songs querySongsByRule(int ruleType, int ruleCondition, String ruleValue) {
        final int FIELD_ARTIST = 0;
        final int FIELD_ALBUM = 1;
        final int FIELD_TITLE = 2;
        final int FIELD_FILE_NAME = 3;
        final int FIELD_RATING = 4;
        final int FIELD_DURATION = 5;
        final int FIELD_YEAR = 6;
        final int FIELD_TRACK_NUMBER = 7;
        final int FIELD_PLAY_COUNT = 8;
        final int FIELD_DATE_ADDED_WEEKS = 9;
        final int FIELD_DATE_PLAYED_WEEKS = 10;

        // For VALUE_LAST_DAY the cutoff is the current time minus one day in epoch milliseconds;
        // any value that is not one of the four relative names leaves time null.
        String time = null;
        Calendar calendar = Calendar.getInstance();
        switch (ruleValue) {
            case "VALUE_LAST_DAY":
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                time = String.valueOf(calendar.getTimeInMillis());
                break;
            case "VALUE_LAST_WEEK":
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                time = String.valueOf(calendar.getTimeInMillis());
                break;
            case "VALUE_LAST_MONTH":
                calendar.add(Calendar.DAY_OF_YEAR, -28);
                time = String.valueOf(calendar.getTimeInMillis());
                break;
            case "VALUE_LAST_YEAR":
                calendar.add(Calendar.DAY_OF_YEAR, -365);
                time = String.valueOf(calendar.getTimeInMillis());
                break;
        }
        // only the date fields use the resolved timestamp
        String dateValue = ruleValue;
        if (time != null)
            dateValue = time;

        switch (ruleType) {
            case FIELD_ARTIST:
                // Text fields pass ruleValue unchanged, so the LIKE patterns built in
                // querySongsByField treat any % or _ in it as wildcards.
                return querySongsByField(MediaStore.Audio.Media.ARTIST, ruleCondition, ruleValue);
            case FIELD_ALBUM:
                return querySongsByField(MediaStore.Audio.Media.ALBUM, ruleCondition, ruleValue);
            case FIELD_TITLE:
                return querySongsByField(MediaStore.Audio.Media.TITLE, ruleCondition, ruleValue);
            case FIELD_FILE_NAME:
                // File names are matched in memory against the whole library rather than by an SQL
                // selection.
                return filterByFileName(new Songs(context), ruleCondition, ruleValue);

            case FIELD_RATING:
                // Passing null makes each of these filters load the whole library itself before
                // comparing.
                return filterByFloatValue(null, ruleCondition, ruleValue);
            case FIELD_PLAY_COUNT:
                return filterByIntValue(null, ruleCondition, ruleValue);
            case FIELD_DATE_PLAYED_WEEKS:
                return filterByLongValue(null, ruleCondition, dateValue);
            case FIELD_DURATION:
                // MediaStore keeps duration in milliseconds; the selection divides it and casts to
                // whole seconds, so a value of 215 matches a stored duration of 215500.
                return querySongsByField("CAST(" + MediaStore.Audio.Media.DURATION + " / 1000 AS INTEGER)", ruleCondition, ruleValue);
            case FIELD_YEAR:
                return querySongsByField(MediaStore.Audio.Media.YEAR, ruleCondition, ruleValue);
            case FIELD_TRACK_NUMBER:
                return querySongsByField(MediaStore.Audio.Media.TRACK, ruleCondition, ruleValue);
            case FIELD_DATE_ADDED_WEEKS: {
                final String FIELD_DATE_ADDED = MediaStore.Audio.Media.DATE_ADDED;
                // the media store keeps date_added in seconds
                long timeUnix = Long.valueOf(dateValue);
                // Integer division drops the millisecond part, so a cutoff ending in 999 ms rounds
                // down to the whole second; a non-numeric value would already have made
                // Long.valueOf throw.
                timeUnix /= 1000;
                ruleValue = String.valueOf(timeUnix);
                return querySongsByField(FIELD_DATE_ADDED, ruleCondition, ruleValue);
            }

        }
        // Reached only for field codes outside 0 to 10.
        return null;
    }

    /**
     * Turns a comparison code into a selection string with one ? placeholder plus its argument and
     * hands both to the Songs constructor. The value is always bound as an argument, while field
     * is concatenated into the selection as given. Codes 22 and 26, and 23 and 27, build identical
     * selections, and any code outside 20 to 31 returns null.
     */
    private Songs querySongsByField(String field, int condition, String value) {
        final int STRING_CONSISTS = 20;
        final int STRING_CONSISTS_NOT = 21;
        final int STRING_EQUALS = 22;
        final int STRING_EQUALS_NOT = 23;
        final int STRING_STARTS = 24;
        final int STRING_ENDS = 25;

        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        switch (condition) {
            case STRING_CONSISTS:
                // SQLite's LIKE ignores case for ASCII letters, matching the lowercasing done by
                // the in-memory filters; a % on both sides gives contains.
                return new Songs(context, field + " like ?", new String[]{"%" + value + "%"}, null, true);
            case STRING_CONSISTS_NOT:
                return new Songs(context, field + " not like ?", new String[]{"%" + value + "%"}, null, true);
            case STRING_EQUALS:
                return new Songs(context, field + " =?", new String[]{value}, null, true);
            case STRING_EQUALS_NOT:
                return new Songs(context, field + " != ?", new String[]{value}, null, true);
            case STRING_STARTS:
                // Starts with puts % after the value, and ends with puts it before.
                return new Songs(context, field + " like ?", new String[]{value + "%"}, null, true);
            case STRING_ENDS:
                return new Songs(context, field + " like ?", new String[]{"%" + value}, null, true);
            case INT_IS:
                return new Songs(context, field + " =?", new String[]{value}, null, true);
            case INT_IS_NOT:
                return new Songs(context, field + " != ?", new String[]{value}, null, true);
            case INT_GREATER:
                return new Songs(context, field + " > ?", new String[]{value}, null, true);
            case INT_GREATER_EQUAL:
                return new Songs(context, field + " >= ?", new String[]{value}, null, true);
            case INT_LESS:
                return new Songs(context, field + " < ?", new String[]{value}, null, true);
            case INT_LESS_EQUAL:
                return new Songs(context, field + " <= ?", new String[]{value}, null, true);
        }

        return null;
    }

    /**
     * Rating filter. An empty value is read as 0, and a null list means the whole library is
     * loaded first. Equality uses exact float comparison, so "4.5" only matches ratings stored as
     * exactly 4.5.
     */
    private Songs filterByFloatValue(Songs smartlist, int rule, String value1) {
        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        float value2 = Float.valueOf(value1.equals("") ? "0" : value1);
        if (smartlist == null)
            smartlist = new Songs(context);
        Songs finish = new Songs(context, true);

        switch (rule) {
            case INT_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getRating(i) == (value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getRating(i) == (value2)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getRating(i) > value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getRating(i) >= value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getRating(i) < value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getRating(i) <= value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Play-count filter with the same empty-value and null-list handling as filterByFloatValue; a
     * non-numeric value makes Integer.valueOf throw.
     */
    private Songs filterByIntValue(Songs smartlist, int rule, String value1) {
        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        int value2 = Integer.valueOf(value1.equals("") ? "0" : value1);
        if (smartlist == null)
            smartlist = new Songs(context);
        Songs finish = new Songs(context, true);

        switch (rule) {
            case INT_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getPlayCount(i) == (value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getPlayCount(i) == (value2)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getPlayCount(i) > value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getPlayCount(i) >= value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getPlayCount(i) < value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getPlayCount(i) <= value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

    /**
     * Compares each song's last-played value with the cutoff, which applyRule and querySongsByRule
     * resolve to epoch milliseconds for relative values. With INT_GREATER and a VALUE_LAST_WEEK
     * cutoff, songs whose last-played value exceeds now minus 7 days are kept.
     */
    private Songs filterByLongValue(Songs smartlist, int rule, String value1) {
        final int INT_IS = 26;
        final int INT_IS_NOT = 27;
        final int INT_GREATER = 28;
        final int INT_GREATER_EQUAL = 29;
        final int INT_LESS = 30;
        final int INT_LESS_EQUAL = 31;

        // An empty value becomes 0, so with INT_GREATER every song whose last-played value is
        // above 0 passes.
        long value2 = Long.valueOf(value1.equals("") ? "0" : value1);
        if (smartlist == null)
            smartlist = new Songs(context);
        Songs finish = new Songs(context, true);

        switch (rule) {
            case INT_IS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (smartlist.getLastPlayed(i) == (value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_IS_NOT:
                for (int i = 0; i < smartlist.size(); i++) {
                    if (!(smartlist.getLastPlayed(i) == (value2)))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLastPlayed(i) > value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_GREATER_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLastPlayed(i) >= value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLastPlayed(i) < value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
            case INT_LESS_EQUAL:
                for (int i = 0; i < smartlist.size(); i++) {
                    if ((smartlist.getLastPlayed(i) <= value2))
                        finish.addSongIfNew(smartlist, i);
                }
                break;
        }
        return finish;
    }

}
