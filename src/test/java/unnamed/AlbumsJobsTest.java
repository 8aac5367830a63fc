/*
 * Drives the albums page of the library screen through the LibraryPages helpers and checks what
 * each action leaves behind. Opening an album should start its screen with the album id, and the
 * floating button should shuffle whole albums into the queue. The row menu either queues one
 * album's tracks or deletes its files, and multi-select marks albums gapless. Page 2 is the albums
 * list and page 0 the songs list. Rows are addressed by position in the sorted list, so row 1 is
 * Harbour Lights, between Glass Garden and Winter Songs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valnevel.musicplayer.ContentProviders.Songs;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.R;

import org.junit.Test;

public class AlbumsJobsTest extends LibraryPages {

    /**
     * Id of the title text in an album row; shown reads these titles to give the list as one
     * comma-joined string.
     */
    static final int NAME = R.id.textView_view_holder_albums_list_title;

    @Test
    public void job54_openAnAlbum() throws Exception {
        RecyclerView albums = page(2);
        await("Glass Garden,Harbour Lights,Winter Songs", () -> shown(albums, NAME));
        tap(row(albums, 1));
        Intent open = startedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM", open.getAction());
        // The extra arrives as text, so the id from Songs is turned into a string by concatenating
        // an empty string before comparing.
        assertEquals(new Songs(main).getAlbumId(2) + "", open.getStringExtra("SONGS_SELECTION_ARG")); // Low Tide's album
    }

    @Test
    public void job55_shuffleByAlbum() throws Exception {
        page(2);
        tap(main.findViewById(R.id.button_floating_action_button_viewpager));
        // Waits until the queue, read as a comma-joined string, holds six entries, which is every
        // song in the library.
        await("6", () -> queue().split(",").length + "");
        // The asterisk marking one queue entry is removed so that the title patterns below can
        // match every entry alike.
        String q = queue().replace("*", "");
        // Each album's songs must appear as one block, in any inner order: two for Glass Garden,
        // three for Harbour Lights, one for Winter Songs. For example, First Snow,Low Tide,Signal
        // Fire,Night Ferry,Blue Hour,Quiet Rooms matches.
        String glass = "(Blue Hour|Quiet Rooms),(Blue Hour|Quiet Rooms)", harbour = "(Low Tide|Signal Fire|Night Ferry)(,(Low Tide|Signal Fire|Night Ferry)){2}";
        String any = "(" + glass + "|" + harbour + "|First Snow)";
        assertTrue(q, q.matches(any + "," + any + "," + any) && q.split(",").length == 6);
        await("Shuffling albums", LibraryPages::toast);
    }

    @Test
    public void job56_albumMenuQueuesItsTracksInOrder() throws Exception {
        RecyclerView albums = page(2);
        tap(row(albums, 1).findViewById(R.id.button_view_holder_albums_list_3dot));
        popup(R.id.action_add_to_queue_albums_popup);
        // The three tracks must come in album order, with the asterisk before the first one.
        await("*Low Tide,Signal Fire,Night Ferry", LibraryPages::queue);
    }

    @Test
    public void job57_multiSelectAlbumsSetsThemGapless() throws Exception {
        RecyclerView albums = page(2);
        // A long press on Glass Garden starts multi-select and the tap on Winter Songs adds it.
        // The result is compared as a set, so the order of selection does not matter.
        press(row(albums, 0));
        tap(row(albums, 2));
        contextual(main, R.id.cont_action_set_as_gapless_albums_popup);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Glass Garden", "Winter Songs")),
                new PlaySettings(main).getGaplessAlbumsList());
    }

    /** Deleting an album deletes each of its files and each of their library rows. */
    @Test
    public void deleteAnAlbumsFiles() throws Exception {
        RecyclerView albums = page(2);
        tap(row(albums, 1).findViewById(R.id.button_view_holder_albums_list_3dot));
        popup(R.id.action_delete_albums_popup);
        // Waits until the album's folder on disk is empty, then checks that both the songs list
        // and the albums list have lost Harbour Lights and its three songs.
        await("0", () -> new java.io.File(host.MusicLibrary.musicFolder(), "The Lanterns/Harbour Lights").list().length + "");
        await("Blue Hour,First Snow,Quiet Rooms", () -> shown(page(0), SongsJobsTest.TITLE));
        await("Glass Garden,Winter Songs", () -> shown(page(2), NAME));
    }
}
