/*
 * Drives the library's songs page (page 0) through what a user does on it, and checks each result
 * with LibraryPages helpers: the play queue, the last toast, the titles the list shows and the
 * open action mode. Each await gets the expected string and a supplier of the current one, so a
 * check can wait for the program's background work. The queue reads as comma-joined titles, with a
 * leading "*" on the one playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.R;

import org.junit.Test;

import java.util.Arrays;

public class SongsJobsTest extends LibraryPages {

    static final int TITLE = R.id.textView_view_holder_songs_list_title;
    /**
     * Keep this in alphabetical order: the shuffle test sorts the queue and compares it with this
     * string, and row indexes count along it, so row 2 is Low Tide.
     */
    static final String ALL = "Blue Hour,First Snow,Low Tide,Night Ferry,Quiet Rooms,Signal Fire";

    @Test
    public void job45_playASongFromTheLibrary() throws Exception {
        RecyclerView songs = page(0);
        await(ALL, () -> shown(songs, TITLE));
        tap(row(songs, 2));
        await("Blue Hour,First Snow,*Low Tide,Night Ferry,Quiet Rooms,Signal Fire", LibraryPages::queue);
    }

    @Test
    public void job46_shuffleAllSongs() throws Exception {
        page(0);
        tap(main.findViewById(R.id.button_floating_action_button_viewpager));
        // Waiting for all six titles first keeps the split below from reading a queue that is
        // still being filled.
        await("6", () -> queue().split(",").length + "");
        String[] queued = queue().split(",");
        assertTrue(queued[0].startsWith("*"));
        // The marker comes off before sorting, so the test compares only the set of titles, not
        // the shuffled order.
        queued[0] = queued[0].substring(1);
        Arrays.sort(queued);
        assertEquals(ALL, String.join(",", queued));
        await("Shuffling songs", LibraryPages::toast);
    }

    @Test
    public void job47_songMenuBlacklistsTheLastSongOfAnAlbum() throws Exception {
        RecyclerView songs = page(0);
        tap(row(songs, 1).findViewById(R.id.button_view_holder_songs_list_3dot));
        popup(R.id.action_blacklist_songs_popup);
        // Row 1 is First Snow, and the check is for its album's name, Winter Songs, not the song's
        // title.
        assertTrue(new DisplaySettings(main).getBlacklist().contains("Winter Songs"));
        await("First Snow Added to blacklist", LibraryPages::toast);
        await("Blue Hour,Low Tide,Night Ferry,Quiet Rooms,Signal Fire", () -> shown(songs, TITLE));
    }

    @Test
    public void job48_multiSelectSongsAndQueueThem() throws Exception {
        RecyclerView songs = page(0);
        press(row(songs, 3));
        tap(row(songs, 5));
        contextual(main, R.id.cont_action_add_to_queue_songs_popup);
        await("*Night Ferry,Signal Fire", LibraryPages::queue);
        assertEquals(null, actionMode(main));
    }

    /** Drags the songs page's fast-scroll bar to its bottom: the list shows its last song. */
    @Test
    public void fastScrollTheSongs() throws Exception {
        RecyclerView songs = page(0);
        android.view.View bar = main.getFragment(0).getView().findViewById(R.id.scrollBar_fragment_songs);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A move to the bar's full height puts the handle's centre past the bar's end, so the
        // scroller clamps the fraction to 1 and scrolls the list to its last song, row 5.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 1, bar.getHeight(), 0));
        host.Host.idle();
        assertEquals(5, ((LinearLayoutManager) songs.getLayoutManager()).findLastVisibleItemPosition());
    }
}
