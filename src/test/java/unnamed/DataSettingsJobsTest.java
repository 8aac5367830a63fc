/*
 * Changes the music database and backup settings screens and checks the stored values, the
 * play-stats table and the files on disk. Setup starts the host app, launches the settings
 * activity and finds library paths for Blue Hour and for one other song. Stats rows are written
 * straight through UserAudioDataHelper and read back sorted by path. Each database or backup
 * action is tapped, confirmed with Yes, and waited on through confirm. Restoring or clearing all
 * settings ends the app, so those taps run inside expectExit, and the tests then check that the
 * launcher activity was started again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SettingsScreens.expectExit;
import static unnamed.SettingsScreens.open;
import static unnamed.SettingsScreens.pick;
import static unnamed.SettingsScreens.tap;
import static unnamed.SettingsScreens.until;
import static unnamed.SettingsScreens.yes;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceFragment;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.Host;

/** Jobs 140–149: the music database screen and the backup and restore of all settings. */
@RunWith(RobolectricTestRunner.class)
public class DataSettingsJobsTest {

    /**
     * A path with no file in the library, used for stats left behind by a moved or missing song.
     */
    private static final String MOVED = "/old/place/01 Blue Hour.mp3";

    private Application app;
    private Settings_Activity settings;
    /**
     * Library path that ends in "/01 Blue Hour.mp3".
     */
    private String blueHour;
    /**
     * Whichever other library path the loop sees last.
     */
    private String other;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        settings = SettingsScreens.launch(app);
        Songs songs = new Songs(app);
        for (int i = 0; i < songs.size(); i++) {
            if (songs.getPath(i).endsWith("/01 Blue Hour.mp3")) {
                blueHour = songs.getPath(i);
            } else {
                other = songs.getPath(i);
            }
        }
    }

    private void seed(String path, String playCount, String lastPlayed) {
        // Writes a stats row with the given play count and last-played value, and "0" for the
        // fourth column.
        new UserAudioDataHelper(app).insertUserData(path, playCount, lastPlayed, "0");
    }

    /** Rows of the play-stats table as "path|count|last played", by path. */
    private String rows() {
        StringBuilder out = new StringBuilder();
        SQLiteDatabase db = new UserAudioDataHelper(app).getReadableDatabase();
        // Sorting by path fixes the row order, so tests can compare the whole table with one
        // expected string.
        try (Cursor c = db.rawQuery("SELECT File_Path, Play_Count, Last_Played FROM USER_AUDIO_DATA_TABLE ORDER BY File_Path", null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('\n');
            }
        }
        // The cursor is closed by try-with-resources before the database is closed.
        db.close();
        return out.toString();
    }

    /** Taps an action and answers Yes; it runs on its own thread until its progress dialog closes or it toasts. */
    private void confirm(PreferenceFragment screen, String key) {
        // The toast count is taken before the tap, so only a toast shown by this action ends the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        tap(screen, key);
        yes();
        // If the latest dialog after Yes is not a progress dialog, only a new toast can end the
        // wait.
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> (progress instanceof ProgressDialog && !progress.isShowing()) || ShadowToast.shownToastCount() > toasts);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void job140_playCountThresholdAndListSizes() {
        PreferenceFragment database = open(settings, 9);
        pick(database, "playCountRegisterTime", 1);
        pick(database, "mostPlayedSize", 0);
        pick(database, "lastPlayedSize", 2);
        MusicDatabaseSettings stored = new MusicDatabaseSettings(app);
        // Picking entries 1, 0 and 2 stores 30, 10 and 50.
        assertEquals(30, stored.getPlayCountRegisterTime());
        assertEquals(10, stored.getMostPlayedSize());
        assertEquals(50, stored.getLastPlayedSize());
        // Ten paths are examined: nine gone files played more often, then the library's most played song.
        for (int i = 0; i < 9; i++) {
            // The gone files get counts 100 to 108, above both library songs.
            seed("/gone/" + i + ".mp3", String.valueOf(100 + i), "0");
        }
        seed(blueHour, "7", "0");
        // With a list size of 10, the nine gone files and Blue Hour at 7 fill the list, and the
        // other song at 6 is left out. Dropping the gone paths leaves one song.
        seed(other, "6", "0");
        Songs mostPlayed = new SmartlistManager(app).getMostPlayedSongs();
        assertEquals(1, (int) mostPlayed.size());
        assertEquals(blueHour, mostPlayed.getPath(0));
    }

    @Test
    public void job141_resetPlayCounts() {
        seed(blueHour, "7", "1700000000");
        seed(MOVED, "3", "1600000000");
        confirm(open(settings, 9), "mostPlayedReset");
        // Counts become 0 while last-played values stay; the row for the missing path is reset as
        // well.
        assertEquals(MOVED + "|0|1600000000\n" + blueHour + "|0|1700000000\n", rows());
    }

    @Test
    public void job142_resetLastPlayed() {
        seed(blueHour, "7", "1700000000");
        seed(MOVED, "3", "1600000000");
        confirm(open(settings, 9), "lastPlayedReset");
        // Last-played values become 0 while counts stay.
        assertEquals(MOVED + "|3|0\n" + blueHour + "|7|0\n", rows());
    }

    @Test
    public void job143_backUpDatabase() throws Exception {
        seed(blueHour, "7", "1700000000");
        confirm(open(settings, 9), "backupDatabase");
        assertEquals(app.getString(R.string.DATABASE_SETTINGS_operation_success), toast());
        File backup = new File(UiUtils.getDatabaseBackupDirectory(), "Pulse_Music.db");
        // The backup must be a byte-for-byte copy of the app's database file.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("Pulse_Music.db").toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void job144_restoreDatabase() {
        seed(blueHour, "7", "1700000000");
        PreferenceFragment database = open(settings, 9);
        confirm(database, "backupDatabase");
        confirm(database, "mostPlayedReset");
        // Backs up, resets counts to 0, then restores; the restored row must again read 7.
        confirm(database, "restoreDatabase");
        assertEquals(app.getString(R.string.DATABASE_SETTINGS_operation_success), toast());
        assertEquals(blueHour + "|7|1700000000\n", rows());
    }

    /** Restoring with no backup made reports the failure and leaves the stats alone. */
    @Test
    public void restoreWithoutBackupFails() {
        seed(blueHour, "7", "1700000000");
        confirm(open(settings, 9), "restoreDatabase");
        // Without a backup the failure toast appears and the row keeps its count and time.
        assertEquals(app.getString(R.string.DATABASE_SETTINGS_operation_failed), toast());
        assertEquals(blueHour + "|7|1700000000\n", rows());
    }

    @Test
    public void job145_clearDatabase() {
        seed(blueHour, "7", "1700000000");
        confirm(open(settings, 9), "clearDatabase");
        assertEquals(app.getString(R.string.DATABASE_SETTINGS_operation_success), toast());
        // The file check comes before rows(), which opens the database again through the helper.
        assertFalse(app.getDatabasePath("Pulse_Music.db").exists());
        assertEquals("", rows());
    }

    @Test
    public void job146_relinkStatsToMovedFiles() {
        seed(MOVED, "5", "1700000000");
        confirm(open(settings, 9), "refreshDatabase");
        // The stats stored under the moved path end up under the library path with the same file
        // name, and the old row is gone.
        assertEquals(blueHour + "|5|1700000000\n", rows());
    }

    /** No answers No: nothing runs. */
    @Test
    public void databaseActionsWaitForYes() {
        seed(blueHour, "7", "1700000000");
        tap(open(settings, 9), "clearDatabase");
        // Answers the confirmation with the negative button, so the row must stay as seeded.
        SettingsScreens.press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(blueHour + "|7|1700000000\n", rows());
    }

    private File prefsFile(String name) {
        // Location of the XML file a named shared-preferences store writes under the app's data
        // directory.
        return new File(app.getDataDir(), "shared_prefs/" + name + ".xml");
    }

    private PreferenceFragment backupScreen() {
        return open(settings, 10);
    }

    private void backUpSettings() {
        // Scrobble mode 1 is stored first, so the settings backup holds that value.
        new ScrobbleSettings(app).setScrobbleMode(1);
        confirm(backupScreen(), "backupSettings");
    }

    /** The app is started afresh from its launcher activity. */
    private void assertRestarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // The next started activity must be the main pager activity.
        assertEquals(Activity_Main_ViewPager.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void job147_backUpSettings() throws Exception {
        backUpSettings();
        assertEquals(app.getString(R.string.BACKUP_RESTORE_SETTINGS_operation_success), toast());
        File copy = new File(UiUtils.getSettingsBackupDirectory(), "FILE_SCROBBLE_SETTINGS.xml");
        // The backup copy of the scrobble settings must match the live preferences file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(prefsFile("FILE_SCROBBLE_SETTINGS").toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void job148_restoreSettings() throws Exception {
        backUpSettings();
        // The backup screen is found by its tag, since backUpSettings opened it. Mode 0 is then
        // stored, so only a restore can bring back 1.
        Fragment screen = settings.getFragmentManager().findFragmentByTag("Backup_Restore_Database");
        new ScrobbleSettings(app).setScrobbleMode(0);
        expectExit(() -> confirm((PreferenceFragment) screen, "restoreSettings"));
        assertTrue(new String(Files.readAllBytes(prefsFile("FILE_SCROBBLE_SETTINGS").toPath()))
                .contains("name=\"KEY_SCROBBLE_MODE\" value=\"1\""));
        assertRestarted();
    }

    @Test
    public void job149_resetAllSettings() {
        new ScrobbleSettings(app).setScrobbleMode(1);
        PreferenceFragment screen = backupScreen();
        expectExit(() -> confirm(screen, "clearSettings"));
        assertFalse(prefsFile("FILE_SCROBBLE_SETTINGS").exists());
        // Clearing leaves the shared_prefs folder in place but with no files in it.
        assertEquals(0, new File(app.getDataDir(), "shared_prefs").list().length);
        assertRestarted();
    }
}
