/*
 * Checks the genres page, which is page 3 of the pager. Tapping a genre starts the single-genre
 * activity with its name and id, and the row menu deletes a genre. Multi-select queues a genre's
 * songs, and the options menu re-sorts the list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class GenresJobsTest extends LibraryPages {

    static final int NAME = R.id.textView_view_holder_genres_list_name;

    @Test
    public void job58_openAGenre() throws Exception {
        RecyclerView genres = page(3);
        // Three genres in ascending name order before any sort is chosen.
        await("Ambient,Jazz,Rock", () -> shown(genres, NAME));
        tap(row(genres, 1));
        Intent open = startedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_GENRE", open.getAction());
        assertEquals("Jazz", open.getStringExtra("GENRE_KEY_NAME"));
        // The selection argument is the genre id as text, looked up through GenreList with the
        // same index as the tapped row.
        assertEquals(new GenreList(main).getGenreId(1).toString(), open.getStringExtra("GENRE_KEY_SELECTION_ARG"));
    }

    @Test
    public void job59_genreMenuDeletesTheGenre() throws Exception {
        RecyclerView genres = page(3);
        tap(row(genres, 0).findViewById(R.id.button_view_holder_genres_list_3dot));
        popup(R.id.action_delete_genres_popup);
        await("Jazz,Rock", () -> shown(genres, NAME));
        // Deleting removes only the genre entry; the provider still counts the six sample songs.
        assertEquals(6, new com.valnevel.musicplayer.ContentProviders.Songs(main).size().intValue()); // files kept
    }

    @Test
    public void job60_multiSelectGenresAndQueueThem() throws Exception {
        RecyclerView genres = page(3);
        press(row(genres, 1));
        contextual(main, R.id.cont_action_add_to_queue_genres_popup);
        // The count is awaited first because the queue fills in the background; the titles are
        // then compared as a sorted set with '*' removed, so neither order nor the current song
        // matters.
        await("2", () -> queue().split(",").length + "");
        assertEquals("Blue Hour,Quiet Rooms", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(queue().replace("*", "").split(",")))));
    }

    @Test
    public void job61_sortGenres() throws Exception {
        RecyclerView genres = page(3);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_order_genres));
        dialogItem(1); // Genre Z-A
        await("Rock,Jazz,Ambient", () -> shown(genres, NAME));
    }
}
