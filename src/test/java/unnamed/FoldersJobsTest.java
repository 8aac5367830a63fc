/*
 * Drives the folders page of the main screen through LibraryPages, browsing the sample music tree
 * by tapping rows found by their shown name. Results are checked in the visible list, the
 * service's queue, the provider's playlists or the songs page. The list is fetched on the first
 * open call and reused, so rowNamed and menu act on the same RecyclerView; a test must call open
 * before either. Every test starts from the page's first listing, which holds a Music entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

import host.MusicLibrary;

import org.junit.Test;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

public class FoldersJobsTest extends LibraryPages {

    /**
     * Id of the text view holding each row's file or folder name; rowNamed and shown both read
     * rows through it.
     */
    static final int NAME = R.id.textView_view_holder_folders_path;
    /**
     * Null until the first open call, then kept for the whole test so later lookups stay on the
     * same list.
     */
    RecyclerView folders;

    /** Opens the folders page and taps the named rows, one folder after another. */
    private void open(String... names) {
        // page(4) selects the folders entry of LibraryPages' list ids and idles the host, so it
        // runs once; open() with no names then just keeps the current folder.
        if (folders == null) folders = page(4);
        for (String name : names) tap(rowNamed(name));
    }

    /**
     * Scrolls through every adapter position via row and returns the first row whose name matches
     * exactly; a miss fails with the whole shown list, so asking for a song in the wrong folder
     * reports what that folder holds.
     */
    private android.view.View rowNamed(String name) {
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            android.view.View row = row(folders, i);
            if (((TextView) row.findViewById(NAME)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not in " + shown(folders, NAME));
    }

    /**
     * The three-dot tap must come first, because popup picks from the latest popup window the
     * program showed.
     */
    private void menu(String name, int item) {
        tap(rowNamed(name).findViewById(R.id.button_view_holder_folders_3dot));
        popup(item);
    }

    @Test
    public void job62_browseTheMusicFolders() throws Exception {
        open("Music");
        // await polls because the listing fills in off the main looper; under Music only the two
        // artist folders appear, in this order.
        await("Mira Sol,The Lanterns", () -> shown(folders, NAME));
        open("Mira Sol", "Glass Garden");
        // Inside an album folder the rows are song files shown with their full names and
        // extensions.
        await("01 Blue Hour.mp3,02 Quiet Rooms.mp3", () -> shown(folders, NAME));
    }

    @Test
    public void job63_goUpAFolder() throws Exception {
        open("Music", "The Lanterns", "Harbour Lights");
        // The on-screen up button goes from the album folder back to its artist folder, whose only
        // child is the album just left.
        tap(main.findViewById(R.id.button_fragment_folders_previous_dir));
        await("Harbour Lights", () -> shown(folders, NAME));
        main.onBackPressed(); // Back goes up too while the player panel is down
        // onBackPressed is called on the activity directly, so the host is idled by hand before
        // polling.
        host.Host.idle();
        await("Mira Sol,The Lanterns", () -> shown(folders, NAME));
        tap(main.findViewById(R.id.button_floating_action_button_viewpager)); // and the page's button
        // contains rather than an exact list, since the level above the artist folders is only
        // checked for holding Music.
        assertTrue(shown(folders, NAME).contains("Music"));
    }

    @Test
    public void job64_playAFileWithItsFolderAsTheQueue() throws Exception {
        // Tapping a file plays it with its folder as the queue: the three album songs appear by
        // tag title, and the tapped second one is current.
        open("Music", "The Lanterns", "Harbour Lights", "02 Signal Fire.mp3");
        await("Low Tide,*Signal Fire,Night Ferry", LibraryPages::queue);
    }

    @Test
    public void job65_importAnM3uByTappingIt() throws Exception {
        File music = MusicLibrary.musicFolder();
        // Writes an extended M3U into the music folder with two existing songs and one path to a
        // file that does not exist.
        try (FileWriter m3u = new FileWriter(new File(music, "Evening.m3u"))) {
            m3u.write("#EXTM3U\n#EXTINF:3,Mira Sol - Quiet Rooms\n" + music + "/Mira Sol/Glass Garden/02 Quiet Rooms.mp3\n"
                    + music + "/The Lanterns/Harbour Lights/01 Low Tide.mp3\n" + music + "/gone.mp3\n");
        }
        open("Music", "Evening.m3u");
        // The playlist takes the file's base name and holds only the two songs found, in file
        // order; the missing path adds no member.
        await("Evening: Quiet Rooms|Low Tide", this::playlists);
    }

    @Test
    public void job66_folderMenuQueuesTheFolder() throws Exception {
        open("Music", "The Lanterns");
        // The folder row's menu queues the whole album; with nothing queued before, its first song
        // becomes current.
        menu("Harbour Lights", R.id.action_add_to_queue_file_browser_popup);
        await("*Low Tide,Signal Fire,Night Ferry", LibraryPages::queue);
        open("Harbour Lights");
        // A file row's own add-to-queue item appends that one song even though it is already
        // queued, leaving a duplicate at the end.
        menu("03 Night Ferry.mp3", R.id.action_add_to_queue_single_file_browser_popup);
        await("*Low Tide,Signal Fire,Night Ferry,Night Ferry", LibraryPages::queue);
    }

    @Test
    public void job67_multiSelectFoldersAndQueueThem() throws Exception {
        open("Music", "Mira Sol");
        // A long press starts multi-select and the tap adds a second folder; the queue lists Glass
        // Garden's songs before Winter Songs' although Winter Songs was picked first.
        press(rowNamed("Winter Songs"));
        tap(rowNamed("Glass Garden"));
        contextual(main, R.id.cont_action_add_to_queue_folders_popup);
        await("*Blue Hour,Quiet Rooms,First Snow", LibraryPages::queue);
    }

    /** The up button hides while folders are being picked and comes back when the picking ends. */
    @Test
    public void upButtonReturnsAfterMultiSelect() throws Exception {
        open("Music", "Mira Sol");
        press(rowNamed("Winter Songs"));
        // The same view object is checked before and after the action mode ends.
        android.view.View up = main.findViewById(R.id.button_fragment_folders_previous_dir);
        assertEquals(android.view.View.GONE, up.getVisibility());
        // Ends the mode fetched from the activity's delegate; the host idle lets the page react
        // before the second check.
        actionMode(main).finish();
        host.Host.idle();
        assertEquals(android.view.View.VISIBLE, up.getVisibility());
    }

    @Test
    public void s6_whitelistAFolder() throws Exception {
        open("Music");
        // Whitelisting an artist folder narrows the songs page to that folder's three songs,
        // listed by title.
        menu("Mira Sol", R.id.action_whitelist_file_browser_popup);
        await("Blue Hour,First Snow,Quiet Rooms", () -> shown(page(0), SongsJobsTest.TITLE));
    }

    @Test
    public void s13_scanAFolderIntoTheLibrary() throws Exception {
        File song = new File(MusicLibrary.musicFolder(), "Late Additions/01 Paper Boats.mp3"); // not in the library yet
        song.getParentFile().mkdirs();
        // Copies a sample file so the new one is a valid MP3, then rewrites its title tag so the
        // scanned song can be told apart from its source.
        Files.copy(new File(MusicLibrary.musicFolder(), "Mira Sol/Winter Songs/01 First Snow.mp3").toPath(), song.toPath());
        AudioFile audio = AudioFileIO.read(song);
        audio.getTag().setField(FieldKey.TITLE, "Paper Boats");
        // commit writes the changed tag back into the file before the app scans it.
        audio.commit();
        open("Music");
        menu("Late Additions", R.id.action_scan_file_browser_popup);
        // The completion toast text is read from the app's own string resource, so the check
        // follows the resource's wording.
        await(main.getString(R.string.GLOBAL_message_scanning_files_complete), LibraryPages::toast);
        // By the time the completion toast shows, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // All seven titles, the six samples plus the newly scanned one, now appear in title order.
        await("Blue Hour,First Snow,Low Tide,Night Ferry,Paper Boats,Quiet Rooms,Signal Fire", () -> shown(page(0), SongsJobsTest.TITLE));
    }

    /** A folder of notes holds no music, so scanning it says so rather than scanning every file. */
    @Test
    public void scanningAFolderWithoutMusicSaysSo() throws Exception {
        // Only a text file goes into the new folder, so the scan finds nothing playable.
        File notes = new File(MusicLibrary.musicFolder(), "Notes/setlist.txt");
        notes.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(notes)) {
            out.write("Blue Hour\nLow Tide\n");
        }
        open("Music");
        menu("Notes", R.id.action_scan_file_browser_popup);
        // The page reports the no-music error string as a toast instead of the completion message.
        await(main.getString(R.string.FOLDERS_error_no_music), LibraryPages::toast);
    }
}
