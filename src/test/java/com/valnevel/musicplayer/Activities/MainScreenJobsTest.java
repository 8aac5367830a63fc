/*
 * Exercises the main library screen. It switches tabs and checks the pager, toolbar menu and
 * shuffle button, and checks that the stored default tab is used on a fresh launch. It also opens
 * an audio file or an M3U playlist sent by another app, sorts the songs, switches albums between
 * list and grid, groups artists by album artist, hides ratings and applies appearance settings.
 * Songs sit under the Music folder of external storage, and playlist imports are checked through
 * the media store's playlist tables. Tests that change a setting either relaunch the screen or
 * resume it to see the effect.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valnevel.musicplayer.CustomViews.SlidingTabLayout;
import com.valnevel.musicplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import host.Host;
import hostprovider.MediaProviderStandIn;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import unnamed.DisplaySettings;
import unnamed.SortSettings;

public class MainScreenJobsTest extends ScreenTest {

    /**
     * Builds a library song's file from a path of the form artist/album/file under external
     * storage's Music folder.
     */
    private static File song(String path) {
        return new File(Environment.getExternalStorageDirectory(), "Music/" + path);
    }

    /**
     * getChildAt counts laid-out children rather than adapter positions, so only rows currently on
     * screen can be read this way.
     */
    private String row(int id, int i, int textId) {
        RecyclerView list = v(id);
        return ((TextView) list.getChildAt(i).findViewById(textId)).getText().toString();
    }

    private void tab(int i) {
        ((SlidingTabLayout) v(R.id.sliding_tabs)).titleViews.get(i).performClick();
        // Lets the page change take effect before the caller inspects the pager or toolbar.
        settle();
    }

    @Test
    public void job3_browseLibraryByTab() {
        tab(2);
        // Page 2 is the albums page: its view-as menu item is in the toolbar and the shuffle
        // button shows.
        assertEquals(2, ((ViewPager) v(R.id.pager)).getCurrentItem());
        assertNotNull(a.toolbar.getMenu().findItem(R.id.action_view_as_albums));
        assertEquals(View.VISIBLE, v(R.id.button_floating_action_button_viewpager).getVisibility());
        tab(3);
        assertNotNull(a.toolbar.getMenu().findItem(R.id.action_sort_order_genres));
        // On page 3, the genres page, the shuffle button is hidden.
        assertEquals(View.GONE, v(R.id.button_floating_action_button_viewpager).getVisibility());
        new DisplaySettings(a).setDefaultTab("FRAGMENT_FOLDERS"); // opens there next time
        Activity_Main_ViewPager next = Host.launch(Activity_Main_ViewPager.class, new Intent(Intent.ACTION_MAIN));
        // The folders tab is page 4, so a new launch with that default must open there.
        assertEquals(4, ((ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void job4_playAudioFileFromAnotherApp() {
        // A VIEW intent with a file URI plays just that file, so the queue holds exactly one song.
        Host.launch(Activity_Main_ViewPager.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(song("The Lanterns/Harbour Lights/03 Night Ferry.mp3"))));
        settle();
        assertEquals(1, Host.service().getQueue().getSize());
        assertEquals("Night Ferry", Host.service().getTrackTitle());
    }

    @Test
    public void job5_importPlaylistFromAnotherApp() throws Exception {
        File m3u = new File(Environment.getExternalStorageDirectory(), "Mix.m3u");
        try (FileWriter w = new FileWriter(m3u)) {
            // The playlist lists two songs by absolute path after the header line. The file's
            // name, Mix, is the playlist name queried below.
            w.write("#EXTM3U\n" + song("Mira Sol/Glass Garden/01 Blue Hour.mp3") + "\n" + song("Mira Sol/Winter Songs/01 First Snow.mp3") + "\n");
        }
        Host.launch(Activity_Main_ViewPager.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(m3u)));
        settle();
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{"Mix"}, null)) {
            assertTrue(c.moveToFirst());
            // The members are read in play order, and a count of 2 shows that both lines were
            // matched to library songs.
            try (Cursor m = a.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                    new String[]{"title"}, null, null, "play_order")) {
                assertEquals(2, m.getCount());
            }
        }
        assertEquals(a.getString(R.string.PLAYLIST_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job5_playlistFromAnotherAppImportedOnceWhenScreenRebuilt() throws Exception {
        File m3u = new File(Environment.getExternalStorageDirectory(), "Mix.m3u");
        try (FileWriter w = new FileWriter(m3u)) {
            w.write("#EXTM3U\n" + song("Mira Sol/Glass Garden/01 Blue Hour.mp3") + "\n");
        }
        ActivityController<Activity_Main_ViewPager> opened = Robolectric.buildActivity(Activity_Main_ViewPager.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(m3u))).setup();
        settle();
        opened.recreate(); // the screen is turned, and rebuilt with the same intent
        settle();
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{"Mix"}, null)) {
            // A single Mix playlist shows that the rebuilt screen did not import the same intent a
            // second time.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void job3_buttonFitsDefaultTab() {
        new DisplaySettings(a).setDefaultTab("FRAGMENT_GENRES"); // a page without the shuffle button
        Activity_Main_ViewPager next = Host.launch(Activity_Main_ViewPager.class, new Intent(Intent.ACTION_MAIN));
        // The genres tab is page 3, and because that page has no shuffle button the button starts
        // hidden.
        assertEquals(3, ((ViewPager) next.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, next.findViewById(R.id.button_floating_action_button_viewpager).getVisibility());
    }

    @Test
    public void job6_openSearch() {
        menu(R.id.action_search);
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SEARCH", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void job7_sortLibraryPage() {
        menu(R.id.action_sort_order_songs);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        settle();
        // The songs sort is stored as an SQL order clause that compares titles case-insensitively.
        assertEquals("title COLLATE NOCASE DESC", new SortSettings(a).getSongsSort());
        // Sorting titles in descending order puts Signal Fire in the first row.
        assertEquals("Signal Fire", row(R.id.recyclerView_fragment_songs, 0, R.id.textView_view_holder_songs_list_title));
    }

    @Test
    public void job8_showAlbumsAsListOrGrid() {
        tab(2);
        menu(R.id.action_view_as_albums);
        popup(R.id.action_view_as_list);
        RecyclerView albums = v(R.id.recyclerView_fragment_albums);
        // The list choice is stored as 1 and the grid choice as 0, and the layout manager type
        // matches each.
        assertEquals(1, new DisplaySettings(a).getAlbumAdapterType());
        assertTrue(!(albums.getLayoutManager() instanceof GridLayoutManager));
        menu(R.id.action_view_as_albums);
        popup(R.id.action_view_as_grid);
        assertEquals(0, new DisplaySettings(a).getAlbumAdapterType());
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void job9_groupArtistsByAlbumArtist() throws Exception {
        File blueHour = song("Mira Sol/Glass Garden/01 Blue Hour.mp3"); // one song on a compilation
        AudioFile tagged = AudioFileIO.read(blueHour);
        // The album-artist tag is written into the file and committed, and the rescan after it
        // lets the library index the new value.
        tagged.getTag().setField(FieldKey.ALBUM_ARTIST, "Various Artists");
        tagged.commit();
        ((MediaProviderStandIn) a.getContentResolver().acquireContentProviderClient("media").getLocalContentProvider()).scanFile(blueHour);
        tab(1);
        menu(R.id.action_view_artist_as_artists);
        popup(R.id.action_view_artist_as_album_artist);
        // Grouping by album artist is stored as 1, and the artists page then has three entries.
        assertEquals(1, new DisplaySettings(a).getArtistGroupMethod());
        assertEquals(3, ((RecyclerView) v(R.id.recyclerView_fragment_artists)).getAdapter().getItemCount());
    }

    @Test
    public void job10_hideSongRatings() {
        menu(R.id.action_ratings);
        popup(R.id.action_hide_ratings_songs_popup);
        // Hidden ratings are stored as mode 1, and the first song row's rating bar is then gone.
        assertEquals(1, new DisplaySettings(a).getSongsRatingDisplayMode());
        RecyclerView songs = v(R.id.recyclerView_fragment_songs);
        assertEquals(View.GONE, songs.getChildAt(0).findViewById(R.id.ratingBar_view_holder_songs).getVisibility());
    }

    @Test
    public void job11_applyAppearanceChanges() {
        new DisplaySettings(a).setOffScreenPageLimit(2);
        // The pager picks up the new off-screen limit at once, without a restart.
        assertEquals(2, ((ViewPager) v(R.id.pager)).getOffscreenPageLimit());
        new DisplaySettings(a).setDisplayShuffleFab(18);
        settle();
        // After that setting and a settle pass, the shuffle button is hidden.
        assertEquals(View.GONE, v(R.id.button_floating_action_button_viewpager).getVisibility());
        new DisplaySettings(a).setSwipeToSkip(14);
        // Resuming after the swipe-to-skip change makes the screen finish and start a new main
        // screen, so the change is applied by a relaunch.
        a.onResume();
        assertTrue(a.isFinishing());
        assertEquals(Activity_Main_ViewPager.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
