/*
 * Drives the artist screen for "Mira Sol", opened through Host.launchPaced with the name, a null
 * image path and the artist id found by Screens.id. The page helper switches tabs by clicking a
 * tab title, waits two frames, and then waits for the page fragment's list to reach the expected
 * row count. Tests check the title, the header picture, the album and song rows, the shuffle and
 * play queues, the picture chooser and search intents, and the grid/list toggle saved in
 * DisplaySettings.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import host.Host;
import unnamed.DisplaySettings;

/** Artist screen (jobs 88-92), opened with the extras the artists list sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h869dp")
public class ArtistScreenJobsTest {

    private Activity_Single_Artist artist;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST");
        intent.putExtra("ARTISTS_NAME", "Mira Sol");
        // With no image path, the header must still get a drawable, as the first test asserts.
        intent.putExtra("KEY_IMAGE_PATH", (String) null);
        intent.putExtra("ARTIST_KEY_SELECTION_ARG", Screens.id(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, "artist", "Mira Sol"));
        artist = Host.launchPaced(Activity_Single_Artist.class, intent);
    }

    /** Shows the tab's page (found, as the screen finds it, by the pager's fragment tag) and waits for its rows. */
    private RecyclerView page(int page, int listId, int rows) {
        artist.getTabLayout().titleViews.get(page).performClick();
        // Two frames let the pager switch and create the page's view before its list is read.
        Host.frames(2);
        RecyclerView list = artist.getPageFragment(page).getView().findViewById(listId);
        Screens.await(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void job88_viewArtistAlbumsAndSongs() {
        assertEquals("Mira Sol", artist.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) artist.findViewById(R.id.imageView_single_artist_parallax)).getDrawable());
        // Album rows read "More", the album name, then "artist | n tracks". Glass Garden's 2
        // tracks plus Winter Songs' 1 give the 3 songs on the second tab.
        assertEquals("More;Glass Garden;Mira Sol | 2 tracks;More;Winter Songs;Mira Sol | 1 tracks;",
                Screens.text(page(0, R.id.recyclerView_fragment_albums, 2)));
        assertEquals("More;00:03;Blue Hour;Glass Garden;More;00:02;Quiet Rooms;Glass Garden;More;00:04;First Snow;Winter Songs;",
                Screens.text(page(1, R.id.recyclerView_fragment_songs_list, 3)));
    }

    @Test
    public void job89_shuffleTheArtist() {
        page(0, R.id.recyclerView_fragment_albums, 2);
        artist.findViewById(R.id.button_floating_action_button_single_artist).performClick();
        Screens.awaitToast(artist.getString(R.string.MAIN_ACTIVITY_shuffling_albums));
        Queue queue = Host.service().getQueue();
        // Shuffling queues all 3 of the artist's tracks from both albums.
        assertEquals(3, queue.getSize());
        assertEquals("Mira Sol", queue.getCurrentArtist());
    }

    @Test
    public void job90_playAnArtistSong() {
        // Child 1 of the songs list is "Quiet Rooms". Playing it queues all 3 of the artist's
        // songs with it current.
        page(1, R.id.recyclerView_fragment_songs_list, 3).getChildAt(1).performClick();
        Screens.await(() -> Host.service().getQueue() != null);
        assertEquals(3, Host.service().getQueue().getSize());
        assertEquals("Quiet Rooms", Host.service().getQueue().getCurrentTitle());
    }

    @Test
    public void job91_chooseANewPicture() {
        Shadows.shadowOf(artist).clickMenuItem(R.id.action_image_downloader_artists_activity);
        Intent next = Shadows.shadowOf(artist).getNextStartedActivity();
        assertEquals(Activity_Image_Downloader.class.getName(), next.getComponent().getClassName());
        assertEquals("Mira Sol", next.getStringExtra("ARTIST_NAME"));
    }

    @Test
    public void job92_searchAndViewAs() {
        Shadows.shadowOf(artist).clickMenuItem(R.id.action_search);
        Intent search = Shadows.shadowOf(artist).getNextStartedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SEARCH", search.getAction());
        // The artist screen opens search on page 1; the album screen uses 2.
        assertEquals(1, search.getIntExtra("PAGE", 0));

        RecyclerView albums = page(0, R.id.recyclerView_fragment_albums, 2);
        Shadows.shadowOf(artist).clickMenuItem(R.id.action_view_as_artists_activity);
        Screens.tapPopupItem(R.id.action_view_as_grid);
        Screens.await(() -> albums.getLayoutManager() instanceof GridLayoutManager);
        // The grid uses 2 columns. DisplaySettings stores 0 for grid and 1 for list, as the second
        // half checks.
        assertEquals(2, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
        assertEquals(0, new DisplaySettings(artist).getArtistActivityAlbumAdapterType());
        Shadows.shadowOf(artist).clickMenuItem(R.id.action_view_as_artists_activity);
        Screens.tapPopupItem(R.id.action_view_as_list);
        // The layout manager changes only after the popup tap is handled, so the test waits before
        // asserting.
        Screens.await(() -> !(albums.getLayoutManager() instanceof GridLayoutManager));
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, new DisplaySettings(artist).getArtistActivityAlbumAdapterType());
    }
}
