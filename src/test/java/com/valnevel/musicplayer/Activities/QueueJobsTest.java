/*
 * Exercises the queue page of the expanded player through the main screen that ScreenTest
 * launches. open plays First Snow from the songs page. That gives a queue of the six library songs
 * in title order, with First Snow at position 1. open then expands the player panel, shows the
 * queue fragment and keeps its RecyclerView in list for row and drag. drag sends timed touch
 * events and draws a frame after each move, and the tests then check the service's Queue, the
 * toasts and the blacklist in DisplaySettings.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import unnamed.DisplaySettings;
import unnamed.QueueFragment;

public class QueueJobsTest extends ScreenTest {

    /**
     * Set by open, or directly in removeTheOnlyEntry; row and drag both need it.
     */
    private RecyclerView list;

    /** Plays First Snow from the songs page and opens the queue in the expanded player. */
    private Queue open() {
        play(1);
        click(R.id.button_panel_state_toggle);
        // Four settle calls, each four 20 ms steps of the main looper, give the panel about 320 ms
        // to expand before the queue button is tapped.
        for (int i = 0; i < 4; i++) settle();
        click(R.id.button_player_music_queue);
        // The fragment is found by the tag it was added under; if it is missing, this throws a
        // NullPointerException.
        list = ((QueueFragment) a.getSupportFragmentManager().findFragmentByTag("Fragment_Queue")).getRecyclerView();
        return Host.service().getQueue();
    }

    private View row(int i) {
        // The entry must have a bound view holder; for an entry that is not laid out the holder is
        // null and this throws.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger put down at (x, y) of the list, moved by (dx, dy) in steps and lifted. */
    private void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Event times are synthetic and 30 ms apart from the down time, so the ten moves span
            // 300 ms and the up comes 30 ms after the last one, however far the clock moved.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            frame();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Six settles let whatever the release started finish before the caller reads the queue.
        for (int i = 0; i < 6; i++) settle();
    }

    @Test
    public void job40_jumpToQueueEntry() {
        Queue queue = open();
        // Row 3 is Night Ferry, which becomes current.
        row(3).performClick();
        settle();
        assertEquals(3, queue.getPosition());
        assertEquals("Night Ferry", Host.service().getTrackTitle());
    }

    @Test
    public void job41_reorderByDragging() {
        Queue queue = open();
        View handle = row(0).findViewById(R.id.imageView_drag_view_holder_queue);
        Rect r = new Rect();
        // getDrawingRect gives the handle's own bounds, and offsetDescendantRectToMyCoords shifts
        // them through every parent into the list's coordinates, so the finger goes down on the
        // handle's centre.
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        // Moving by the gap between the tops of rows 3 and 0 drags Blue Hour down to index 3,
        // which shifts First Snow up to index 0.
        drag(r.exactCenterX(), r.exactCenterY(), 0, row(3).getTop() - row(0).getTop());
        assertEquals("First Snow", queue.getTitleAt(0));
        assertEquals("Blue Hour", queue.getTitleAt(3));
        assertEquals(0, queue.getPosition()); // First Snow, still playing, moved up one
    }

    @Test
    public void job42_removeBySwiping() {
        Queue queue = open();
        View second = row(2);
        // The finger starts at 20% of the row's width and moves 70% to the right, ending at 90%;
        // row 2 is Low Tide, so its removal leaves five entries, with Night Ferry moving up to
        // index 2.
        drag(second.getWidth() * 0.2f, second.getTop() + second.getHeight() / 2f, second.getWidth() * 0.7f, 0);
        assertEquals(5, queue.getSize());
        assertEquals("Night Ferry", queue.getTitleAt(2));
        assertEquals("Low Tide Removed", ShadowToast.getTextOfLatestToast());
    }

    /** A file opened from elsewhere plays as a queue of one; swiping that entry away clears the queue. */
    @Test
    public void job42_removeTheOnlyEntry() {
        // Here the service is started directly with a file path, the library song at index 1,
        // rather than through the songs page, so its queue holds that one file.
        a.startService(new Intent(a, Music_Service.class).putExtra("FILE_PATH_INTENT", 76546)
                .putExtra("INTENT_SENT_PLAY", new Songs(a).getPath(1)));
        settle();
        click(R.id.button_panel_state_toggle);
        for (int i = 0; i < 4; i++) settle();
        click(R.id.button_player_music_queue);
        list = ((QueueFragment) a.getSupportFragmentManager().findFragmentByTag("Fragment_Queue")).getRecyclerView();
        assertEquals(1, Host.service().getQueue().getSize());
        View only = row(0);
        drag(only.getWidth() * 0.2f, only.getTop() + only.getHeight() / 2f, only.getWidth() * 0.7f, 0);
        // Removing the last entry leaves the service with no queue at all rather than an empty
        // one.
        assertNull(Host.service().getQueue());
    }

    @Test
    public void job43_moveEntryToPlayNext() {
        Queue queue = open();
        // Row 4 is Quiet Rooms; play-next moves it to index 2, right after First Snow at position
        // 1, and the current track stays First Snow.
        row(4).findViewById(R.id.button_view_holder_queue_3dot).performClick();
        popup(R.id.action_movenext_queue_popup);
        assertEquals("Quiet Rooms", queue.getTitleAt(2));
        assertEquals("First Snow", queue.getCurrentTitle());
        assertEquals(a.getString(R.string.MAIN_ACTIVITY_moved_to_next), ShadowToast.getTextOfLatestToast());
        settle();
        // Moving Blue Hour, which sits before the current track, to play next puts it at index 1,
        // and First Snow shifts up to index 0.
        row(0).findViewById(R.id.button_view_holder_queue_3dot).performClick();
        popup(R.id.action_movenext_queue_popup);
        assertEquals("First Snow", queue.getTitleAt(0));
        assertEquals("Blue Hour", queue.getTitleAt(1));
        assertEquals("First Snow", queue.getCurrentTitle());
    }

    @Test
    public void job44_queueEntryActions() {
        Queue queue = open();
        row(1).findViewById(R.id.button_view_holder_queue_3dot).performClick();
        // Row 1 is First Snow; asking to delete its file ends in the cannot-delete toast.
        popup(R.id.action_delete_queue_popup);
        assertEquals(a.getString(R.string.GLOBAL_message_cannot_delete_file), ShadowToast.getTextOfLatestToast());
        String lowTide = queue.getPathAt(2);
        row(2).findViewById(R.id.button_view_holder_queue_3dot).performClick();
        // Row 2 is Low Tide; its path was read just before, because the entry leaves the queue
        // once it is blacklisted.
        popup(R.id.action_blacklist_queue_popup);
        assertTrue(new DisplaySettings(a).getBlacklist().contains(lowTide));
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Night Ferry", queue.getTitleAt(2));
    }

    @Test
    public void blacklistingAnAlbumsOnlySongBlacklistsTheAlbum() {
        open();
        row(1).findViewById(R.id.button_view_holder_queue_3dot).performClick(); // First Snow, alone on Winter Songs
        popup(R.id.action_blacklist_queue_popup);
        assertTrue(new DisplaySettings(a).getBlacklist().contains("Winter Songs"));
        assertFalse(new DisplaySettings(a).getBlacklist().contains("Mira Sol")); // she has other songs
    }
}
