/*
 * Exercises per-item actions, mostly through the songs page's three-dot popup and its multi-select
 * contextual menu. Their effects are checked on the service queue, toasts, provider playlists,
 * started intents, deleted files and the action mode title. songMenu fetches the songs list on
 * first use, so tests that touch rows before any menu call assign songs from page(0) themselves.
 * Row positions index the six samples in title order: 0 Blue Hour, 1 First Snow, 2 Low Tide, 3
 * Night Ferry, 4 Quiet Rooms, 5 Signal Fire.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.valnevel.musicplayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The actions every list offers on its items (S1-S14), driven from the songs page's menus. */
public class ItemActionsJobsTest extends LibraryPages {

    /**
     * The songs page's title text id, shared with SongsJobsTest so both read rows the same way.
     */
    static final int TITLE = SongsJobsTest.TITLE;

    /**
     * Set by songMenu on first use or assigned by a test directly; every row index below refers to
     * this list.
     */
    RecyclerView songs;

    /**
     * Taps the row's three-dot button, then picks the item from the popup that tap opened.
     */
    private void songMenu(int row, int item) {
        if (songs == null) songs = page(0);
        tap(row(songs, row).findViewById(R.id.button_view_holder_songs_list_3dot));
        popup(item);
    }

    @Test
    public void s1_playNextGoesAfterTheCurrentSong() throws Exception {
        // songs is assigned inline because songMenu has not run yet; tapping row 0 plays the whole
        // list from Blue Hour.
        tap(row(songs = page(0), 0));
        songMenu(5, R.id.action_playnext_songs_popup);
        // Row 5 is Signal Fire, so play next inserts a copy right after the current Blue Hour
        // while the original stays last.
        await("*Blue Hour,Signal Fire,First Snow,Low Tide,Night Ferry,Quiet Rooms,Signal Fire", LibraryPages::queue);
        await("Added to queue", LibraryPages::toast);
    }

    @Test
    public void s2_addToQueueStartsAQueueThenAppends() throws Exception {
        // Row 3, Night Ferry, starts a new queue and is current; row 0, Blue Hour, is then
        // appended behind it.
        songMenu(3, R.id.action_add_to_queue_songs_popup);
        songMenu(0, R.id.action_add_to_queue_songs_popup);
        await("*Night Ferry,Blue Hour", LibraryPages::queue);
    }

    @Test
    public void s3_addToANewPlaylistThenToIt() throws Exception {
        songMenu(2, R.id.action_add_to_playlist_songs_popup);
        dialogItem(0); // "Create new playlist"
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_custom_alert_dialog_create_playlist)).setText("Road");
        // The positive button creates the Road playlist holding row 2, Low Tide.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        await("Road: Low Tide", this::playlists);
        songMenu(4, R.id.action_add_to_playlist_songs_popup);
        // On the second add, entry 1 of the list dialog is the Road playlist, so row 4, Quiet
        // Rooms, is appended after Low Tide.
        dialogItem(1);
        await("Road: Low Tide|Quiet Rooms", this::playlists);
    }

    @Test
    public void s4_rateASong() throws Exception {
        songMenu(1, R.id.action_rate_songs_popup);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(3.5f);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The row's rating bar is awaited as text because it updates only after the rating is
        // stored.
        await("3.5", () -> ((RatingBar) row(songs, 1).findViewById(R.id.ratingBar_view_holder_songs)).getRating() + "");
        songMenu(1, R.id.action_rate_songs_popup); // the dialog shows the stored rating
        // A delta of 0 asks for the exact stored value.
        assertEquals(3.5f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).getRating(), 0);
    }

    @Test
    public void s5_blacklistSelectedSongs() throws Exception {
        songs = page(0);
        // Row 0 starts multi-select and row 3 joins it, so Blue Hour and Night Ferry are
        // blacklisted, the toast counts 2, and both drop from the list.
        press(row(songs, 0));
        tap(row(songs, 3));
        contextual(main, R.id.cont_action_blacklist_songs_popup);
        await("2 items added to blacklist", LibraryPages::toast);
        await("First Snow,Low Tide,Quiet Rooms,Signal Fire", () -> shown(songs, TITLE));
    }

    @Test
    public void s8_editTagsInTheTagger() throws Exception {
        // Registers an installed tagger package with version code 65, so the edit action launches
        // it.
        PackageInfo tagger = new PackageInfo();
        tagger.packageName = "com.example.musictagger";
        tagger.versionCode = 65;
        Shadows.shadowOf(main.getPackageManager()).installPackage(tagger);
        songMenu(4, R.id.action_edit_tags_songs_popup);
        Intent edit = startedActivity();
        // The intent targets the tagger's launcher class and carries row 4's path, Quiet Rooms, as
        // the first entry of a string list.
        assertEquals("com.example.musictagger.intent_launcher", edit.getComponent().getClassName());
        ArrayList<String> paths = edit.getStringArrayListExtra("DEOS_MUSIC_PLAYER_FILE_PATH");
        assertTrue(paths.get(0).endsWith("Mira Sol/Glass Garden/02 Quiet Rooms.mp3"));
        assertEquals(1, edit.getIntExtra("DEOS_MUSIC_PLAYER_PAGE", -1));
    }

    /** Without the tagger (or with an old one) the user is offered its store page. */
    @Test
    public void editTagsWithoutTheTaggerOffersToInstallIt() throws Exception {
        songMenu(4, R.id.action_edit_tags_songs_popup);
        // With no tagger installed nothing is started, and a dialog offers the store page.
        assertEquals(null, startedActivity());
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // A resolver entry for the market link is added before the positive tap, so the view
        // intent it sends can be matched.
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.musictagger")), new android.content.pm.ResolveInfo());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.musictagger", startedActivity().getDataString());
    }

    @Test
    public void s7_markAnAlbumGapless() throws Exception {
        // On the albums page, row 1's menu marks that album gapless, and PlaySettings then holds
        // exactly that one name.
        RecyclerView albums = page(2);
        tap(row(albums, 1).findViewById(R.id.button_view_holder_albums_list_3dot));
        popup(R.id.action_set_as_gapless_albums_popup);
        assertEquals(java.util.Collections.singleton("Harbour Lights"), new PlaySettings(main).getGaplessAlbumsList());
    }

    @Test
    public void s9_deleteASongFile() throws Exception {
        songs = page(0);
        // The file behind row 5; deletion runs in the background, so its existence is polled as
        // text.
        File file = new File(host.MusicLibrary.musicFolder(), "The Lanterns/Harbour Lights/02 Signal Fire.mp3");
        songMenu(5, R.id.action_delete_songs_popup);
        await("false", () -> file.exists() + "");
        await("Blue Hour,First Snow,Low Tide,Night Ferry,Quiet Rooms", () -> shown(songs, TITLE));
    }

    @Test
    public void s10_shareASong() throws Exception {
        songMenu(0, R.id.action_share_songs_popup);
        // The started intent wraps the send intent in its EXTRA_INTENT.
        Intent send = startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // Queries the stream uri's _data column to confirm that it points at row 0's file.
        try (Cursor shared = RuntimeEnvironment.getApplication().getContentResolver()
                .query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), new String[]{"_data"}, null, null, null)) {
            assertTrue(shared.moveToFirst() && shared.getString(0).endsWith("01 Blue Hour.mp3"));
        }
    }

    @Test
    public void s11_goToTheSongsArtist() throws Exception {
        // Row 2 is Low Tide, and the artist activity receives its artist's name.
        songMenu(2, R.id.action_go_to_artist_songs_popup);
        Intent artist = startedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST", artist.getAction());
        assertEquals("The Lanterns", artist.getStringExtra("ARTISTS_NAME"));
    }

    @Test
    public void s12_goToTheSongsAlbum() throws Exception {
        songMenu(1, R.id.action_go_to_album_songs_popup);
        Intent album = startedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM", album.getAction());
        // The album activity receives the provider id of row 1's album, Winter Songs, as a string.
        assertEquals(String.valueOf(albumId("Winter Songs")), album.getStringExtra("SONGS_SELECTION_ARG"));
    }

    @Test
    public void s14_multiSelectModeCountsTheSelection() throws Exception {
        songs = page(0);
        press(row(songs, 0));
        // The title puts two spaces between the count and the word. Select all shows a fixed text,
        // and deselect all returns to a count of zero with the mode still open.
        assertEquals("1  selected", actionMode(main).getTitle());
        tap(row(songs, 2));
        assertEquals("2  selected", actionMode(main).getTitle());
        tap(row(songs, 0));
        assertEquals("1  selected", actionMode(main).getTitle());
        contextual(main, R.id.cont_action_select_all_songs_popup);
        assertEquals("All selected", actionMode(main).getTitle());
        contextual(main, R.id.cont_action_deselect_all_songs_popup);
        assertEquals("0  selected", actionMode(main).getTitle());
    }

    /**
     * Looks up an album's _id by exact name; the album must exist, because the row is read
     * straight after moveToFirst.
     */
    private long albumId(String album) {
        try (android.database.Cursor c = main.getContentResolver().query(android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "album=?", new String[]{album}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }
}
