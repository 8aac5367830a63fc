/*
 * Launches the main screen the way the system does, either with the launcher intent from the
 * package manager or with a VIEW intent carrying a file Uri. song finds a sample file in the music
 * folder's artist, album and file layout. The tests check the library pager, the storage
 * permission request, direct playback of an audio file and the import of an m3u file as a playlist
 * in the media library.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;

import host.Host;
import host.MusicLibrary;

/** Issue 14: the start, and files that other apps hand to the player (jobs 1, 4, 5 / P1). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    private Activity_Main_ViewPager launch(Uri data) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A data Uri replaces the launcher intent with a VIEW intent, the way another app hands
        // over a file.
        if (data != null) intent = new Intent(Intent.ACTION_VIEW, data);
        return Host.launch(Activity_Main_ViewPager.class, intent);
    }

    private File song(String title) {
        // Each level under the music folder must be a directory: artist folders holding album
        // folders holding the files, named with a prefix before the title, e.g. "03 Night
        // Ferry.mp3", hence the space in the match.
        for (File artist : MusicLibrary.musicFolder().listFiles())
            for (File album : artist.listFiles())
                for (File file : album.listFiles())
                    if (file.getName().endsWith(" " + title + ".mp3")) return file;
        // The error names the title that no file matched.
        throw new AssertionError(title);
    }

    @Test
    public void job1_launchShowsTheLibraryPagerAndMakesTheAppFolder() {
        Activity_Main_ViewPager activity = launch(null);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager has seven pages, and the songs page lists all six sample songs.
        assertEquals(7, pager.getAdapter().getCount());
        RecyclerView songs = activity.findViewById(R.id.recyclerView_fragment_songs);
        assertEquals(6, songs.getAdapter().getItemCount());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music Player/.nomedia").exists());
    }

    @Test
    public void job1_withoutStoragePermissionAsksForIt() {
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity_Main_ViewPager activity = launch(null);
        // With the permission denied, the activity asks for it with request code 2.
        assertEquals(2, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void job4_viewIntentWithAnAudioFilePlaysIt() {
        launch(Uri.fromFile(song("Night Ferry")));
        assertEquals("Night Ferry", Host.service().getTrackTitle());
        // A file opened this way plays as a queue of exactly one entry.
        assertEquals(1, Host.service().getQueue().size().intValue());
    }

    @Test
    public void job5_viewIntentWithAnM3uImportsItAsAPlaylist() throws Exception {
        File m3u = new File(Environment.getExternalStorageDirectory(), "Road Trip.m3u");
        try (FileWriter out = new FileWriter(m3u)) {
            // A minimal m3u: the header line, then one absolute path per line, in the order the
            // playlist should keep.
            out.write("#EXTM3U\n" + song("Blue Hour").getPath() + "\n" + song("Low Tide").getPath() + "\n");
        }
        launch(Uri.fromFile(m3u));
        // The playlist takes the file's name without the .m3u extension.
        Cursor lists = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{"Road Trip"}, null);
        assertTrue(lists.moveToFirst());
        Cursor members = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri(
                "external", lists.getLong(0)), new String[]{"title"}, null, null, "play_order");
        StringBuilder titles = new StringBuilder();
        while (members.moveToNext()) titles.append(members.getString(0)).append(';');
        assertEquals("Blue Hour;Low Tide;", titles.toString());
    }
}
