/*
 * Sends system broadcasts to the program's receivers and inspects what they leave behind. That
 * means play stats in the program's user-data database, read through UserAudioDataHelper, and
 * volume messages captured from System.out. The class also checks the error dialog activity, the
 * manifest's mapping of the screens' actions, and the crash handler installed at start. Each test
 * starts the app through Host.start and idles once before any broadcast is sent.
 */
package com.valnevel.musicplayer.BroadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.valnevel.musicplayer.AlertDialogs.ErrorDialog;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import unnamed.UserAudioDataHelper;

/** Broadcasts the system sends to the program's receivers, and the program's outward parts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = Host.start();
        Host.idle();
    }

    private String playCount(String path) {
        // Both the helper and the cursor are closed by try-with-resources; the result is null when
        // no row has the path, which the tests use both to wait and to check that a row is gone.
        try (UserAudioDataHelper data = new UserAudioDataHelper(app); Cursor c = data.getReadableDatabase().query(
                "USER_AUDIO_DATA_TABLE", new String[]{"Play_Count"}, "File_Path=?", new String[]{path}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Play stats kept under a file's old path move to its path in the library once storage is mounted. */
    @Test
    public void job165_mountRelinksPlayStats() {
        Songs songs = new Songs(app);
        // The old path keeps only the file's name, placed under another mount point.
        String path = songs.getPath(2), old = "/mnt/old-card/Music/" + path.substring(path.lastIndexOf('/') + 1);
        // The second argument is the play count that playCount reads back, "7" here.
        new UserAudioDataHelper(app).insertUserData(old, "7", "1000", "4");
        // setClass makes the broadcast explicit, so it goes to MountReceiver directly.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/emulated/0"))
                .setClass(app, MountReceiver.class));
        // Up to 100 idles are allowed for the stats to appear under the library path, since the
        // receiver's work finishes after the broadcast call returns.
        for (int i = 0; i < 100 && playCount(path) == null; i++) Host.idle();
        assertEquals("7", playCount(path));
        // The row under the old path is moved, not copied.
        assertEquals(null, playCount(old));
    }

    /** Stats of a gone "Ferry.mp3" do not take over "03 Night Ferry.mp3", whose name merely ends the same. */
    @Test
    public void mountLeavesStatsOfASimilarlyNamedFile() {
        Songs songs = new Songs(app);
        String ferry = null, lowTide = null;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.getPath(i).endsWith("/03 Night Ferry.mp3")) ferry = songs.getPath(i);
            if (songs.getPath(i).endsWith("/01 Low Tide.mp3")) lowTide = songs.getPath(i);
        }
        // ferry is the library file ending in "03 Night Ferry.mp3", which already holds 3 plays.
        new UserAudioDataHelper(app).insertUserData(ferry, "3", "1000", "0");
        // "Ferry.mp3" is only a suffix of the library file's name, so its 7 plays must not replace
        // the 3.
        new UserAudioDataHelper(app).insertUserData("/mnt/old-card/Music/Ferry.mp3", "7", "1000", "4");
        // This name matches a library file exactly, so its 5 plays should move to the library's
        // Low Tide.
        new UserAudioDataHelper(app).insertUserData("/mnt/old-card/Music/01 Low Tide.mp3", "5", "1000", "0");
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/emulated/0"))
                .setClass(app, MountReceiver.class));
        // Low Tide's stats arriving marks the receiver's pass as done, so the ferry check after it
        // sees the final state.
        for (int i = 0; i < 100 && playCount(lowTide) == null; i++) Host.idle();
        assertEquals("5", playCount(lowTide));
        assertEquals("3", playCount(ferry));
    }

    @Test
    public void bootKeepsStatsOfFilesStillInTheLibrary() {
        String path = new Songs(app).getPath(0);
        new UserAudioDataHelper(app).insertUserData(path, "3", "1000", "0");
        // Not made explicit, so the broadcast goes to whichever receivers are registered for boot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertEquals("3", playCount(path));
    }

    private String volumeLog(int before, int after) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing stream into a buffer so the receiver's printed
        // line can be searched; the finally restores it even if the broadcast throws.
        System.setOut(new PrintStream(log, true));
        try {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                    .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", before)
                    .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", after));
            Host.idle();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void job170_volumeKeysAreLogged() {
        assertTrue(volumeLog(3, 4).contains("VOLUME UP PRESSED"));
        assertTrue(volumeLog(4, 3).contains("VOLUME DOWN PRESSED"));
        // Equal values, 0 to 0, count as down.
        assertTrue(volumeLog(0, 0).contains("VOLUME DOWN PRESSED")); // at the bottom already
    }

    @Test
    public void job171_errorDialogFinishesOnOk() {
        ErrorDialog activity = Host.launch(ErrorDialog.class, new Intent(app, ErrorDialog.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.MUSIC_SERVICE_toast_error_playing),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog is not cancelable, so only its OK button closes it.
        assertFalse(Shadows.shadowOf((Dialog) dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // OK finishes the activity as well as closing the dialog.
        assertTrue(activity.isFinishing());
    }

    /** P4: the screens' own actions resolve to their activities through the manifest. */
    @Test
    public void jobP4_screenActionsResolve() {
        String[][] actions = {{"ACTIVITY_SEARCH", "Activity_Search"}, {"ACTIVITY_SINGLE_ARTIST", "Activity_Single_Artist"},
                {"ACTIVITY_SINGLE_ALBUM", "Activity_Single_Album"}, {"ACTIVITY_SINGLE_GENRE", "Activity_Single_Genre"},
                {"ACTIVITY_PLAYLIST", "Activity_Single_Playlist"}};
        for (String[] a : actions) {
            // resolveActivity returns null for an action no activity declares, which makes this
            // line throw and the test fail.
            assertEquals("com.valnevel.musicplayer.Activities." + a[1], app.getPackageManager()
                    .resolveActivity(new Intent("com.valnevel.musicplayer." + a[0]), 0).activityInfo.name);
        }
    }

    /** 169: Flurry is started with the app and catches uncaught exceptions. */
    @Test
    public void job169_flurryCapturesCrashes() {
        // Only the handler's package is checked, not what it does with an exception.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.flurry."));
    }
}
