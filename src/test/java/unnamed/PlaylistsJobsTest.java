/*
 * Tests the user's actions on the playlists page, reached as page 5, through helpers inherited
 * from LibraryPages. library seeds two playlists before each test. Each test taps a row, or a
 * row's three-dot menu, and then uses await to poll a reading of the page, the stored playlists,
 * the queue, a toast or a file until it matches. The lists field is shared across the test: a test
 * either sets it itself or leaves it to menu to fill on first use. Rows are shown as "Calm,Drive",
 * so row 0 is Calm and row 1 is Drive.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class PlaylistsJobsTest extends LibraryPages {

    static final int NAME = R.id.textView_view_holder_playlists_list_name;
    RecyclerView lists;

    /** The user's playlists: "Drive" (Night Ferry, Blue Hour) and "Calm" (First Snow). */
    @Override
    void library(Application app) {
        Songs all = new Songs(app);
        PlaylistManager playlists = new PlaylistManager(app);
        long drive = playlists.createPlaylist("Drive");
        // The third argument is the member's position. Ids 3 then 0 make Drive hold Night Ferry
        // before Blue Hour, the order the m3u export below expects.
        playlists.addMember(drive, all.getId(3) + "", 0);
        playlists.addMember(drive, all.getId(0) + "", 1);
        playlists.addMember(playlists.createPlaylist("Calm"), all.getId(1) + "", 0);
    }

    private void menu(int row, int item) {
        // The page is fetched only once, so two menu calls in one test index rows of the same
        // RecyclerView.
        if (lists == null) lists = page(5);
        tap(row(lists, row).findViewById(R.id.button_view_holder_playlists_list_3dot));
        popup(item);
    }

    @Test
    public void job68_openAPlaylist() throws Exception {
        lists = page(5);
        await("Calm,Drive", () -> shown(lists, NAME));
        tap(row(lists, 1));
        Intent open = startedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_PLAYLIST", open.getAction());
        assertEquals("Drive", open.getStringExtra("KEY_PLAYLIST_NAME"));
        assertEquals(false, open.getBooleanExtra("KEY_LIST_TYPE", true));
    }

    @Test
    public void job69_queueAPlaylist() throws Exception {
        menu(1, R.id.action_add_to_queue_playlists_popup);
        // Play next on Calm puts First Snow right after the first queued song, between Drive's two
        // songs.
        menu(0, R.id.action_playnext_playlists_popup);
        await("*Night Ferry,First Snow,Blue Hour", LibraryPages::queue);
    }

    @Test
    public void job70_renameAPlaylist() throws Exception {
        // Row 0 is Calm; once it is renamed, the rows reorder to "Drive,Quiet".
        menu(0, R.id.action_rename_playlist_playlists_popup);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText_custom_alert_dialog_create_playlist)).setText("Quiet");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        await("Drive: Night Ferry|Blue Hour; Quiet: First Snow", this::playlists);
        await("Drive,Quiet", () -> shown(lists, NAME));
    }

    @Test
    public void job71_exportAPlaylistToM3u() throws Exception {
        menu(1, R.id.action_save_playlists_popup);
        File m3u = new File(UiUtils.getPlayListsDirectory(), "Drive.m3u");
        // Until the file exists the reading is "", so await keeps polling instead of failing on a
        // missing file.
        await("#EXTM3U\n03 Night Ferry.mp3\n01 Blue Hour.mp3\n", () -> m3u.exists() ? new String(Files.readAllBytes(m3u.toPath()), "UTF-8") : "");
    }

    @Test
    public void job72_deleteAPlaylist() throws Exception {
        menu(1, R.id.action_delete_playlists_popup);
        await("Calm: First Snow", this::playlists);
        await("Calm", () -> shown(lists, NAME));
        await("Playlist deleted", LibraryPages::toast);
    }

    @Test
    public void job73_multiSelectPlaylistsAndDeleteThem() throws Exception {
        lists = page(5);
        // The long press starts multi-select, and the tap then adds row 1, so both playlists are
        // deleted together.
        press(row(lists, 0));
        tap(row(lists, 1));
        contextual(main, R.id.cont_action_delete_playlists_popup);
        await("", this::playlists);
        await("", () -> shown(lists, NAME));
        await("Playlists deleted", LibraryPages::toast);
    }
}
