/*
 * Drives the album screen under Robolectric on a tall 411x869 dp layout. setUp starts Host and
 * opens "Harbour Lights", keeping the activity and its track list for each test. Tests tap views
 * or menu items, then check the result through the service's Queue, PlaySettings, DisplaySettings,
 * toasts, the next started intent or the music folder on disk. The queue helper waits frame by
 * frame for playback to build a queue of the wanted size, since the queue can appear only after
 * some frames.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.MusicLibrary;
import unnamed.DisplaySettings;
import unnamed.PlaySettings;
import unnamed.UiUtils;

/** Album screen (jobs 82-87), opened as the albums list opens it: the album id in SONGS_SELECTION_ARG. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h869dp")
public class AlbumScreenJobsTest {

    private Activity_Single_Album album;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        Host.start();
        open();
    }

    private void open() {
        Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM");
        intent.putExtra("SONGS_SELECTION_ARG", Screens.id(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "album", "Harbour Lights"));
        album = Host.launch(Activity_Single_Album.class, intent);
        rows = album.findViewById(R.id.recyclerView_single_album);
    }

    private Queue queue(int size) {
        // Polls for at most 50 frames until a queue exists with exactly size items. After that it
        // returns whatever the service holds, which may be null or another size, so the assertions
        // that follow report the failure.
        for (int i = 0; i < 50 && (Host.service().getQueue() == null || Host.service().getQueue().getSize() != size); i++) Host.frames(1);
        return Host.service().getQueue();
    }

    private String text(int id) {
        return ((TextView) album.findViewById(id)).getText().toString();
    }

    @Test
    public void job82_viewAnAlbum() {
        assertEquals("Harbour Lights", text(R.id.textView_single_album_album));
        assertEquals("The Lanterns", text(R.id.textView_single_album_artist));
        assertEquals("2014", text(R.id.textView_single_album_year));
        assertEquals(album.getString(R.string.ALBUMS_tracks) + " 3", text(R.id.textView_single_album_track_count));
        // Each track row reads, in order: track number, "More", the mm:ss duration and the title.
        // The three tracks come in album order.
        assertEquals("1;More;00:02;Low Tide;2;More;00:03;Signal Fire;3;More;00:03;Night Ferry;", Screens.text(rows));
        // The parallax header picture arrives some frames after launch, so the loop polls up to 50
        // frames for a drawable.
        for (int i = 0; i < 50 && ((ImageView) album.findViewById(R.id.imageView_single_album_parallax)).getDrawable() == null; i++) Host.frames(1);
        assertNotNull(((ImageView) album.findViewById(R.id.imageView_single_album_parallax)).getDrawable());
    }

    /** A track of 25 hours or more, such as a long audiobook, shows all its hours. */
    @Test
    public void job82_longTrackShowsAllItsHours() {
        // 25 * 3600000 ms is 25 hours. The expected "25:00:00" shows the hour field does not wrap
        // at 24.
        assertEquals("25:00:00", UiUtils.formatDuration(25 * 3600000L));
    }

    @Test
    public void job83_shuffleTheAlbum() {
        album.findViewById(R.id.button_single_album_fab).performClick();
        Screens.awaitToast(album.getString(R.string.MAIN_ACTIVITY_shuffling_songs));
        Queue queue = queue(3);
        assertEquals("Harbour Lights", queue.getCurrentAlbum());
        assertEquals(4, new PlaySettings(album).getShuffleMode());
    }

    /** With the shuffle button hidden (display setting 18) the button plays the album from track 1. */
    @Test
    public void playButtonPlaysFromTrackOne() {
        // The setting is stored with no screen open, and a new screen is then launched, so the
        // button is built under the new value.
        album.finish();
        new DisplaySettings(album).setDisplayShuffleFab(18);
        open();
        album.findViewById(R.id.button_single_album_fab).performClick();
        assertEquals("Low Tide", queue(3).getCurrentTitle());
    }

    @Test
    public void job84_playFromAChosenTrack() {
        // Child 1 is the second track, so the queue holds all 3 tracks with position 1 at "Signal
        // Fire".
        rows.getChildAt(1).performClick();
        Queue queue = queue(3);
        assertEquals(1, queue.getPosition());
        assertEquals("Signal Fire", queue.getCurrentTitle());
    }

    @Test
    public void job85_markTheAlbumGapless() {
        Shadows.shadowOf(album).clickMenuItem(R.id.action_set_as_gapless);
        assertTrue(new PlaySettings(album).getGaplessAlbumsList().contains("Harbour Lights"));
    }

    @Test
    public void job86_trackActions() {
        // Child 2 is "Night Ferry". Adding it to the queue alone gives a queue of size 1.
        rows.getChildAt(2).findViewById(R.id.button_view_holder_album_songs_list_3dot).performClick();
        Screens.tapPopupItem(R.id.action_add_to_queue_artists_songs_list_popup);
        assertEquals("Night Ferry", queue(1).getTitleAt(0));
        assertTrue(ShadowToast.showedToast(album.getString(R.string.MAIN_ACTIVITY_added_to_queue)));
        File folder = new File(MusicLibrary.musicFolder(), "The Lanterns/Harbour Lights");
        rows.getChildAt(2).findViewById(R.id.button_view_holder_album_songs_list_3dot).performClick();
        Screens.tapPopupItem(R.id.action_delete_artists_songs_list_popup);
        // Deletion finishes later, so the test waits for the file to go and idles for any
        // remaining work. The listing is sorted because File.list gives no order.
        Screens.await(() -> !new File(folder, "03 Night Ferry.mp3").exists());
        Host.idle();
        String[] left = folder.list();
        Arrays.sort(left);
        assertEquals("[01 Low Tide.mp3, 02 Signal Fire.mp3]", Arrays.toString(left));
    }

    @Test
    public void job87_searchFromTheAlbum() {
        Shadows.shadowOf(album).clickMenuItem(R.id.action_search_albums);
        Intent search = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SEARCH", search.getAction());
        // The album screen opens search on page 2; the artist screen test expects page 1.
        assertEquals(2, search.getIntExtra("PAGE", 0));
    }
}
