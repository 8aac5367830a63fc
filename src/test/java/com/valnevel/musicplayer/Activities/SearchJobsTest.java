/*
 * Drives the search activity, started with its own action, one tab at a time. find selects a page
 * by its tab title and types the query without submitting it. It then polls up to 50 frames until
 * the page's list text equals the expected rows. open taps the first row and returns the activity
 * that tap started, so each find and open pair checks one tab's search and how its result is
 * handled. Indices 0 to 4 select songs, artists, albums, genres and playlists, matching the list
 * ids passed alongside.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import host.Host;
import unnamed.ArtworkSettings;

/** Search screen (jobs 80-81): results as the user types, per tab, and each result opening its item. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * The action the manifest resolves to Activity_Search, as ReceiverJobsTest checks.
     */
    private static final Intent SEARCH = new Intent("com.valnevel.musicplayer.ACTIVITY_SEARCH");
    private ActivityController<Activity_Search> controller;
    private Activity_Search search;

    @Before
    public void setUp() throws Exception {
        Host.start();
        controller = Robolectric.buildActivity(Activity_Search.class, SEARCH).setup();
        search = controller.get();
        Host.idle();
    }

    /** Opens the page by its tab, types the query and waits for the result rows. */
    private RecyclerView find(int page, int listId, String query, String rows) {
        search.slidingTabs.titleViews.get(page).performClick();
        Host.idle();
        // The false leaves the query unsubmitted, so results must come from the typing alone.
        search.searchView.setQuery(query, false);
        RecyclerView list = search.getFragment(page).getView().findViewById(listId);
        // The loop ends early once the text matches; if it never does, the assertion below reports
        // the last text seen.
        for (int i = 0; i < 50 && !Screens.text(list).equals(rows); i++) Host.frames(1);
        assertEquals(rows, Screens.text(list));
        return list;
    }

    /** Taps the first result and returns the screen it asks for. */
    private Intent open(RecyclerView list) {
        list.getChildAt(0).performClick();
        Host.idle();
        // getNextStartedActivity returns and removes the oldest intent the application started, or
        // null when the tap starts none, as on the songs tab where a tap plays the song.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void job80_searchAsYouType() {
        ContentValues playlist = new ContentValues();
        playlist.put("name", "Road Mix");
        // A playlist is inserted first so the playlists tab has a row matching "Road".
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);

        open(find(0, R.id.recyclerView_fragment_songs, "night", "More;Night Ferry;The Lanterns;"));
        // The queue is polled for up to 50 frames before its title is read, because playback is
        // set up after the tap returns.
        for (int i = 0; i < 50 && Host.service().getQueue() == null; i++) Host.frames(1);
        assertEquals("Night Ferry", Host.service().getQueue().getCurrentTitle());

        Intent artist = open(find(1, R.id.recyclerView_fragment_artists, "Mira", "More;Mira Sol;3 tracks | 2 albums;"));
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST", artist.getAction());
        assertEquals("Mira Sol", artist.getStringExtra("ARTISTS_NAME"));
        Intent album = open(find(2, R.id.recyclerView_fragment_albums, "Glass", "More;Glass Garden;Mira Sol | 2 tracks;"));
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM", album.getAction());
        // The album result passes the album's library _id, looked up here by album name.
        assertEquals(Screens.id(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "album", "Glass Garden"), album.getStringExtra("SONGS_SELECTION_ARG"));
        // The partial query "jaz" still matches Jazz.
        Intent genre = open(find(3, R.id.recyclerView_fragment_genres, "jaz", "More;Jazz;"));
        assertEquals("Jazz", genre.getStringExtra("GENRE_KEY_NAME"));
        assertEquals(Screens.id(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, "name", "Jazz"), genre.getStringExtra("GENRE_KEY_SELECTION_ARG"));
        Intent list = open(find(4, R.id.recyclerView_fragment_playlists, "Road", "More;Road Mix;"));
        assertEquals("com.valnevel.musicplayer.ACTIVITY_PLAYLIST", list.getAction());
        assertEquals("Road Mix", list.getStringExtra("KEY_PLAYLIST_NAME"));

        // Clearing the text clears the results
        search.searchView.setQuery("", false);
        RecyclerView rows = search.getFragment(4).getView().findViewById(R.id.recyclerView_fragment_playlists);
        // The loop waits for the cleared list to drop its rows; the assertion then expects no text
        // at all.
        for (int i = 0; i < 50 && rows.getChildCount() > 0; i++) Host.frames(1);
        assertEquals("", Screens.text(rows));
    }

    /** A tab shown after typing gets the results for the text already typed. */
    @Test
    public void switchingTabsRerunsTheQuery() {
        find(0, R.id.recyclerView_fragment_songs, "er", "More;Night Ferry;The Lanterns;");
        // The albums tab is shown without typing again, so its result for "er", Winter Songs, can
        // only come from the query already in the field.
        search.slidingTabs.titleViews.get(2).performClick();
        RecyclerView albums = search.getFragment(2).getView().findViewById(R.id.recyclerView_fragment_albums);
        Screens.await(() -> albums.getChildCount() > 0);
        assertEquals("More;Winter Songs;Mira Sol | 1 tracks;", Screens.text(albums));
    }

    @Test
    public void job81_leaveSearchAfterSettingsChange() {
        controller.pause().stop();
        new ArtworkSettings(search).setArtworkDisplayMode(1);
        // Resuming after the artwork setting changed while the screen was stopped makes it finish
        // and start the main screen.
        controller.restart().resume();
        assertTrue(search.isFinishing());
        assertEquals(Activity_Main_ViewPager.class.getName(),
                Shadows.shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
