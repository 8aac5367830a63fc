/*
 * Drives the single-genre screen for the Rock genre under Robolectric, launching it fresh before
 * each test with the genre's id and name as extras. The page helper is the shared path to a tab's
 * list. It clicks the tab title, lets two frames pass, finds the list inside that page's fragment
 * and waits until the expected number of rows is laid out. The tests use it to check the header
 * art and row texts, shuffling into the service's queue, the search launch, and switching the
 * artists and albums pages between list and grid.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import host.Host;
import unnamed.DisplaySettings;

/** Genre screen (jobs 93-95), opened with the extras the genres list sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h869dp")
public class GenreScreenJobsTest {

    /**
     * Screen under test. It is rebuilt by setUp before every test, so no test sees another test's
     * page or layout changes.
     */
    private Activity_Single_Genre genre;

    @Before
    public void setUp() throws Exception {
        // The host is started before the launch below, which goes through the same host.
        Host.start();
        Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_GENRE");
        // Screens.id is given the genres table, its name column and Rock, and its result becomes
        // the selection argument, so the screen queries the same genre it shows as its title.
        intent.putExtra("GENRE_KEY_SELECTION_ARG", Screens.id(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "name", "Rock"));
        intent.putExtra("GENRE_KEY_NAME", "Rock");
        genre = Host.launchPaced(Activity_Single_Genre.class, intent);
    }

    /** Shows the tab's page (found, as the screen finds it, by the pager's fragment tag) and waits for its rows. */
    private RecyclerView page(int page, int listId, int rows) {
        // Clicking the title is what switches the page; the two frames that follow let the switch
        // apply before the fragment's view is read.
        genre.getTabLayout().titleViews.get(page).performClick();
        Host.frames(2);
        RecyclerView list = genre.getPageFragment(page).getView().findViewById(listId);
        // Waiting on the row count, rather than reading rows at once, gives the page time to bind
        // its rows before the caller reads their text.
        Screens.await(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void job93_viewGenreArtistsAlbumsAndSongs() {
        assertEquals("Rock", genre.getSupportActionBar().getTitle());
        ImageView header = genre.findViewById(R.id.imageView_single_genre_parallax);
        // The header art is loaded after launch, so the test waits for a drawable before asserting
        // it.
        Screens.await(() -> header.getDrawable() != null);
        assertNotNull(header.getDrawable());
        // Each expected string joins a row's texts in order, each followed by a semicolon. The
        // artists and albums pages expect one row each and the songs page three.
        assertEquals("More;The Lanterns;3 tracks | 1 albums;", Screens.text(page(0, R.id.recyclerView_fragment_artists, 1)));
        assertEquals("More;Harbour Lights;The Lanterns | 3 tracks;", Screens.text(page(1, R.id.recyclerView_fragment_albums, 1)));
        assertEquals("More;00:02;Low Tide;Harbour Lights;More;00:03;Signal Fire;Harbour Lights;More;00:03;Night Ferry;Harbour Lights;",
                Screens.text(page(2, R.id.recyclerView_fragment_songs_list, 3)));
    }

    @Test
    public void job94_shuffleTheGenre() {
        // The songs page is opened and its three rows awaited before the floating button is
        // pressed.
        page(2, R.id.recyclerView_fragment_songs_list, 3);
        genre.findViewById(R.id.button_floating_action_button_single_genre).performClick();
        Screens.awaitToast(genre.getString(R.string.MAIN_ACTIVITY_shuffling_songs));
        // The shuffle puts all three genre songs in the service's queue, and the current one is
        // from their shared album.
        assertEquals(3, Host.service().getQueue().getSize());
        assertEquals("Harbour Lights", Host.service().getQueue().getCurrentAlbum());
    }

    @Test
    public void job95_searchAndViewAs() {
        Shadows.shadowOf(genre).clickMenuItem(R.id.action_search);
        Intent search = Shadows.shadowOf(genre).getNextStartedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SEARCH", search.getAction());
        // The search screen must be asked to open on page 3; a missing extra would read as the
        // default 0 and fail.
        assertEquals(3, search.getIntExtra("PAGE", 0));

        RecyclerView artists = page(0, R.id.recyclerView_fragment_artists, 1);
        // The same view-as menu item is used on the albums page further down; the popup choice
        // changes whichever page is showing.
        Shadows.shadowOf(genre).clickMenuItem(R.id.action_view_as_artists_activity);
        Screens.tapPopupItem(R.id.action_view_as_grid);
        Screens.await(() -> artists.getLayoutManager() instanceof GridLayoutManager);
        // On the artist screen the grid choice is stored as 0 and the list choice as 1.
        assertEquals(0, new DisplaySettings(genre).getArtistActivityArtistAdapterType());
        Shadows.shadowOf(genre).clickMenuItem(R.id.action_view_as_artists_activity);
        Screens.tapPopupItem(R.id.action_view_as_list);
        Screens.await(() -> !(artists.getLayoutManager() instanceof GridLayoutManager));
        assertFalse(artists.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, new DisplaySettings(genre).getArtistActivityArtistAdapterType());
        RecyclerView albums = page(1, R.id.recyclerView_fragment_albums, 1);
        Shadows.shadowOf(genre).clickMenuItem(R.id.action_view_as_artists_activity);
        Screens.tapPopupItem(R.id.action_view_as_grid);
        Screens.await(() -> albums.getLayoutManager() instanceof GridLayoutManager);
        // At this test's 411dp width, the albums grid is expected to have two columns.
        assertEquals(2, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
    }
}
