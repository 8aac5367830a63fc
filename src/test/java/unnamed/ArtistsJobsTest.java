/*
 * Drives the artists page of the library screen, which is page 1, and checks the effect of each
 * action. Opening an artist should start its screen with the name and key extras. The floating
 * button should shuffle the library artist by artist, and the row menu blacklists an artist.
 * Multi-select should put one artist's songs next in the queue, and binding a row for an artist
 * without a picture should start the image download service. Row 0 is Mira Sol and row 1 is The
 * Lanterns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import org.junit.Test;
import org.robolectric.Shadows;

public class ArtistsJobsTest extends LibraryPages {

    /**
     * Id of the name text in an artist row, read through shown to list the visible artists.
     */
    static final int NAME = R.id.textView_view_holder_artists_list_title;

    @Test
    public void job49_openAnArtist() throws Exception {
        RecyclerView artists = page(1);
        await("Mira Sol,The Lanterns", () -> shown(artists, NAME));
        tap(row(artists, 1));
        Intent open = startedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST", open.getAction());
        assertEquals("The Lanterns", open.getStringExtra("ARTISTS_NAME"));
        // The key extra is text, so the artist id is turned into a string before comparing.
        assertEquals(new Songs(main).getArtistId(2) + "", open.getStringExtra("ARTIST_KEY_SELECTION_ARG")); // Low Tide's
    }

    @Test
    public void job50_shuffleByArtist() throws Exception {
        page(1);
        tap(main.findViewById(R.id.button_floating_action_button_viewpager));
        // Waits for six queue entries, which is both artists' songs together.
        await("6", () -> queue().split(",").length + "");
        String q = queue().replace("*", "");
        String mira = "Blue Hour|Quiet Rooms|First Snow", lanterns = "Low Tide|Signal Fire|Night Ferry";
        // All three songs of one artist, in any order, must come before all three of the other. In
        // the second half the commas are optional, so the final title needs no trailing comma.
        assertTrue(q, q.matches("((" + mira + "),){3}((" + lanterns + "),?){3}|((" + lanterns + "),){3}((" + mira + "),?){3}"));
        await("Shuffling artists", LibraryPages::toast);
    }

    @Test
    public void job51_artistMenuBlacklistsTheArtist() throws Exception {
        RecyclerView artists = page(1);
        tap(row(artists, 0).findViewById(R.id.button_view_holder_artists_list_3dot));
        popup(R.id.action_blacklist_artists_popup);
        // The stored blacklist is checked first. The lists then refresh: only The Lanterns is left
        // as an artist, and only its three songs, in title order, remain on the songs page.
        assertTrue(new DisplaySettings(main).getBlacklist().contains("Mira Sol"));
        await("The Lanterns", () -> shown(artists, NAME));
        await("Low Tide,Night Ferry,Signal Fire", () -> shown(page(0), SongsJobsTest.TITLE));
    }

    @Test
    public void job52_multiSelectArtistsAndPlayThemNext() throws Exception {
        RecyclerView artists = page(1);
        press(row(artists, 1));
        contextual(main, R.id.cont_action_playnext_artists_popup);
        await("3", () -> queue().split(",").length + "");
        // Any of the three entries may carry the asterisk, so the check does not depend on which
        // one is marked.
        assertTrue(queue(), queue().matches("\\*?(Low Tide|Signal Fire|Night Ferry)(,\\*?(Low Tide|Signal Fire|Night Ferry)){2}"));
    }

    /** A row of an artist without a picture asks the download service for one. */
    @Test
    public void job53_artistWithoutPictureStartsItsDownload() throws Exception {
        RecyclerView artists = page(1);
        // Binding this row is what starts the download. The loop polls started services up to 200
        // times, sleeping 10 ms between empty polls, and keeps the first one whose class name
        // fits. Other started services are taken off the queue and skipped.
        row(artists, 1);
        Intent download = null;
        for (int i = 0; i < 200 && download == null; i++) {
            Intent next = Shadows.shadowOf(main.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().endsWith("Artist_Image_Download_Service")) download = next;
            else Thread.sleep(10);
        }
        assertEquals("The Lanterns", download.getStringExtra("ARTIST_NAME"));
        // The picture is to be saved under the artist's name inside the hidden thumbnails folder.
        assertTrue(download.getStringExtra("FILE_PATH").endsWith("/.artist thumbnails/The Lanterns"));
    }
}
