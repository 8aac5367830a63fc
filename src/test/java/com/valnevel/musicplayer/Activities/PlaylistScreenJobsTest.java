/*
 * Each test starts from the same state: setUp creates a playlist through PlaylistManager, fills it
 * with songs looked up in the library by title, launches the screen with an Intent and waits until
 * three rows are attached. The helpers turn user input into list events. gesture sends a down, ten
 * moves and an up, and draws the list around each move because drags and swipes only advance when
 * drawn. swipe and drag work out where that gesture starts and how far it travels from the rows'
 * geometry. Assertions read the results back through the rows' text, the service's queue,
 * PlaylistManager and SortSettings.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import unnamed.PlaylistManager;
import unnamed.SortSettings;

/** Playlist screen (jobs 96-103) on a playlist of three songs, opened with the extras the playlists list sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h869dp")
public class PlaylistScreenJobsTest {

    private ActivityController<Activity_Single_Playlist> controller;
    private Activity_Single_Playlist screen;
    private RecyclerView rows;
    /**
     * Id returned by createPlaylist; tests use it to read the stored playlist and its lock state
     * behind the screen.
     */
    private long id;

    @Before
    public void setUp() throws Exception {
        Host.start();
        PlaylistManager playlists = new PlaylistManager(Host.service());
        id = playlists.createPlaylist("Road Mix");
        String[] songs = {"Night Ferry", "Blue Hour", "Low Tide"};
        for (int i = 0; i < songs.length; i++) {
            // The third argument is the member's position, so the playlist holds the songs in
            // array order 0, 1, 2; each song id comes from the media library row whose title
            // matches.
            playlists.addMember(id, Screens.id(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", songs[i]), i);
        }
        Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_PLAYLIST");
        intent.putExtra("KEY_LIST_TYPE", false);
        intent.putExtra("KEY_PLAYLIST_ID", id);
        intent.putExtra("KEY_PLAYLIST_NAME", "Road Mix");
        // setup() takes the activity through create, start and resume; its rows load
        // asynchronously, hence the idle and the wait for three children below.
        controller = Robolectric.buildActivity(Activity_Single_Playlist.class, intent).setup();
        Host.idle();
        screen = controller.get();
        rows = screen.findViewById(R.id.recyclerView_fragment_playlist);
        // Screens.await gives up without failing after 60 frames, so a slow load shows up as a
        // failed assertion in the test rather than here.
        Screens.await(() -> rows.getChildCount() == 3);
    }

    /** The rows' titles, in screen order. */
    private String titles() {
        StringBuilder out = new StringBuilder();
        // Only attached children are read, so the result lists the rows currently laid out, each
        // title followed by ';' because Screens.text ends every TextView with it.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(Screens.text(rows.getChildAt(i).findViewById(R.id.textView_view_holder_songs_playlist_list_title)));
        }
        return out.toString();
    }

    /** Draws the list, as the display does each frame (Robolectric lays out but does not draw). */
    private void draw() {
        // Bitmap.createBitmap throws for a zero width or height, so the list must already be laid
        // out when this runs.
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger put down at (x, y) of the list, moved by (dx, dy) in steps and lifted. */
    private void gesture(float x, float y, float dx, float dy) {
        draw();
        // All events share this down time; each later event time is read after a frame, so it
        // follows whatever time the frames let pass.
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Host.frames(1);
            draw();
            // Step i places the finger at i tenths of the travel, e.g. dx 700 gives x + 70, x +
            // 140, up to x + 700, so the last move lands where the up is sent.
            rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Twenty frames after the lift let the release animation and any removal or move the
        // gesture started run before the caller checks the list.
        Host.frames(20);
    }

    private void swipe(int row) {
        View v = rows.getChildAt(row);
        // The finger goes down at a quarter of the row's width, at its vertical middle, and moves
        // right by 70% of the width, ending at 95%; on a 1000 px row that is from 250 to 950.
        gesture(v.getWidth() / 4f, v.getTop() + v.getHeight() / 2f, v.getWidth() * 0.7f, 0);
    }

    /** Drags row `from` by its handle until its centre is over row `to`. */
    private void drag(int from, int to) {
        View row = rows.getChildAt(from);
        View handle = row.findViewById(R.id.imageView_view_holder_songs_playlist_list_drag_view);
        View target = rows.getChildAt(to);
        // The handle's top is taken relative to the row and added to the row's top to get list
        // coordinates; moving by the difference of the two rows' tops, e.g. 400 px for rows 0 and
        // 2 of height 200, brings the handle's centre onto the same spot in the target row.
        gesture(handle.getLeft() + handle.getWidth() / 2f, row.getTop() + handle.getTop() + handle.getHeight() / 2f, 0, target.getTop() - row.getTop());
    }

    @Test
    public void job96_viewAPlaylist() {
        assertEquals("Road Mix", screen.getSupportActionBar().getTitle());
        assertEquals("More;00:03;Night Ferry;The Lanterns | Harbour Lights;More;00:03;Blue Hour;Mira Sol | Glass Garden;"
                + "More;00:02;Low Tide;The Lanterns | Harbour Lights;", Screens.text(rows));
        // Back on the screen after the playlist changed elsewhere, it shows the change
        controller.pause().stop();
        // The member is added while the screen is stopped, at position 3, so only the reload on
        // restart can make it appear as the fourth row.
        new PlaylistManager(screen).addMember(id, Screens.id(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "First Snow"), 3);
        controller.restart().resume();
        Screens.await(() -> rows.getChildCount() == 4);
        assertEquals("Night Ferry;Blue Hour;Low Tide;First Snow;", titles());
    }

    @Test
    public void job97_playFromATrack() {
        // Tapping row 1 plays the playlist from that track: the queue holds all three songs, with
        // Blue Hour current.
        rows.getChildAt(1).performClick();
        Screens.await(() -> Host.service().getQueue() != null);
        assertEquals(3, Host.service().getQueue().getSize());
        assertEquals("Blue Hour", Host.service().getQueue().getCurrentTitle());
    }

    @Test
    public void job98_shuffleThePlaylist() {
        screen.findViewById(R.id.button_floating_action_playlist).performClick();
        // The wait looks for the shuffle toast by its string resource rather than taking the
        // latest toast, since another toast may come first.
        Screens.awaitToast(screen.getString(R.string.MAIN_ACTIVITY_shuffling_playlist));
        assertEquals(3, Host.service().getQueue().getSize());
    }

    @Test
    public void job99_dragToReorder() {
        // Dragging the first row onto the third row's place moves Night Ferry after the other two.
        drag(0, 2);
        Screens.await(() -> titles().startsWith("Blue"));
        assertEquals("Blue Hour;Low Tide;Night Ferry;", titles());
    }

    @Test
    public void job100_swipeToRemove() {
        swipe(1);
        Screens.await(() -> rows.getChildCount() == 2);
        assertEquals("Night Ferry;Low Tide;", titles());
        // The removal reaches the stored playlist, not only the adapter.
        assertEquals(2, new PlaylistManager(screen).getPlaylist(id).size().intValue());
        swipe(1); // the row that moved up into its place
        Screens.await(() -> rows.getChildCount() == 1);
        assertEquals("Night Ferry;", titles());
    }

    @Test
    public void job101_lockOrUnlock() {
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_toggle_lock_playlist);
        assertTrue(new PlaylistManager(screen).isLocked(id));
        assertEquals(screen.getString(R.string.PLAYLIST_locked), ShadowToast.getTextOfLatestToast());
        // While the playlist is locked the swipe changes nothing, so the titles are checked
        // straight after the gesture without waiting.
        swipe(1);
        assertEquals("Night Ferry;Blue Hour;Low Tide;", titles());
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_toggle_lock_playlist);
        assertFalse(new PlaylistManager(screen).isLocked(id));
        Host.frames(2);
        swipe(1);
        Screens.await(() -> rows.getChildCount() == 2);
        assertEquals("Night Ferry;Low Tide;", titles());
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_toggle_lock_playlist); // locked after a swipe
        swipe(0);
        assertEquals("Night Ferry;Low Tide;", titles());
        // The stored playlist still has two members, so the lock keeps the stored data unchanged
        // as well as the rows.
        assertEquals(2, new PlaylistManager(screen).getPlaylist(id).size().intValue());
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_toggle_lock_playlist);
        Host.frames(2);
        drag(0, 1);
        Screens.await(() -> titles().startsWith("Low"));
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_toggle_lock_playlist); // locked after a drag
        swipe(0);
        assertEquals("Low Tide;Night Ferry;", titles());
        assertEquals(2, new PlaylistManager(screen).getPlaylist(id).size().intValue());
    }

    @Test
    public void job102_sortThePlaylist() {
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_sort_order_playlist);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the sort dialog's list is passed as both position and id; it sorts by title
        // ascending, which gives Blue Hour, Low Tide, Night Ferry.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Screens.await(() -> titles().startsWith("Blue"));
        assertEquals("Blue Hour;Low Tide;Night Ferry;", titles());
        // The chosen order is kept in SortSettings as an SQL ORDER BY clause.
        assertEquals("title COLLATE NOCASE ASC", new SortSettings(screen).getPlaylistSort());
    }

    @Test
    public void job103_trackActions() {
        // Row 2 is Low Tide; its three-dot button opens the popup whose add-to-queue item is
        // tapped next.
        rows.getChildAt(2).findViewById(R.id.button_view_holder_songs_playlist_list_3dot).performClick();
        Screens.tapPopupItem(R.id.action_add_to_queue_songs_popup);
        // The wait ends only once the queue exists and holds exactly the one track just added.
        Screens.await(() -> Host.service().getQueue() != null && Host.service().getQueue().getSize() == 1);
        assertEquals("Low Tide", Host.service().getQueue().getTitleAt(0));
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_search);
        Intent search = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SEARCH", search.getAction());
        // Page 4 is the playlists tab, the same index SearchJobsTest uses for playlist results;
        // getIntExtra's default of 0 makes a missing extra fail.
        assertEquals(4, search.getIntExtra("PAGE", 0));
    }
}
