/*
 * Tests the sliding player panel on the main screen. It covers play and pause, skipping, seeking,
 * repeat and shuffle modes, swiping the album art, and expanding and collapsing the panel. It also
 * covers rating, favourites, blacklisting, track details and lyrics, the queue view and its popup
 * menu, the visualiser, colours taken from the art, and broadcasts from the music service. Small
 * helpers read the service's queue and player state, the panel title and the latest dialog, and
 * swipe drives a view with a synthetic touch gesture. Most tests start playback at a queue
 * position, click panel buttons or popup items, and then check the queue, the stored play settings
 * or the media store.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.Host;
import unnamed.DisplaySettings;
import unnamed.PlaySettings;
import unnamed.QueueFragment;
import unnamed.ThemePreferences;

public class PanelJobsTest extends ScreenTest {

    /**
     * The service is asked on every call, so the result reflects a replaced queue. After the queue
     * is cleared it returns null.
     */
    private static Queue q() {
        return Host.service().getQueue();
    }

    private static int state() {
        return Host.service().getMediaPlayer().getState();
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private String title() {
        return text(R.id.textView_song_title_sliding_panel);
    }

    /**
     * Fetches the newest dialog on every call, so when one dialog opens another, this returns the
     * second.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void expand() {
        click(R.id.button_panel_state_toggle);
        // Several settle passes are run so the panel has finished opening before its expanded
        // views are used.
        for (int i = 0; i < 4; i++) settle();
    }

    /** A finger dragged across the view from (x0, y) to (x1, y) and lifted. */
    static void swipe(View view, float x0, float x1, float y) {
        // All events share the down time t. Moves are 20 ms apart, and the up comes at t + 220,
        // after the tenth move at t + 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves: from x0 = 0 to x1 = 100 they land at 10, 20 and so on up to
            // 100, so the last move already reaches x1 before the lift.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void job19_playOrPause() {
        play(1);
        assertEquals(1, state());
        click(R.id.button_play_sliding_panel);
        assertEquals(2, state());
        // The panel's small play button pauses and shows the play icon, and the large play button
        // then resumes.
        assertTrue(Base_Activity.isPlayIconShown(a));
        click(R.id.button_play);
        assertEquals(1, state());
    }

    @Test
    public void job20_skipNextAndPrevious() {
        play(1);
        click(R.id.button_next);
        // From position 1, next gives Low Tide, and previous brings back First Snow at position 1.
        assertEquals("Low Tide", title());
        click(R.id.button_previous);
        assertEquals("First Snow", title());
        assertEquals(1, q().getPosition());
    }

    @Test
    public void job21_seekWithinTrack() {
        play(1);
        SeekBar seekBar = v(R.id.seekBar);
        // The wait runs at most twenty passes and stops as soon as the max is no longer 0.
        for (int i = 0; i < 20 && seekBar.getMax() == 0; i++) settle(); // the player reports position and length
        int length = seekBar.getMax();
        // The drag ends at 60% of the bar's width, and the progress it leaves must be at least 2.
        swipe(seekBar, 0, seekBar.getWidth() * 0.6f, seekBar.getHeight() / 2f);
        int sought = seekBar.getProgress();
        assertTrue(sought >= 2);
        for (int i = 0; i < 8; i++) settle(); // the next reports come from the player, now at the sought second
        // The seek must leave the length unchanged, and the progress must not fall back below the
        // sought value.
        assertEquals(length, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= sought);
    }

    @Test
    public void job22_cycleRepeatMode() {
        play(1);
        PlaySettings settings = new PlaySettings(a);
        // Three clicks cycle the stored repeat mode from 0 to 1 to 2 and back to 0. At mode 2 the
        // button shows the repeat-once drawable.
        click(R.id.button_repeat);
        assertEquals(1, settings.getRepeatMode());
        click(R.id.button_repeat);
        assertEquals(2, settings.getRepeatMode());
        assertEquals(Base_Activity.getRepeatOnceDrawable(a), v(R.id.button_repeat).getBackground());
        click(R.id.button_repeat);
        assertEquals(0, settings.getRepeatMode());
    }

    @Test
    public void job23_toggleShuffle() {
        play(0);
        click(R.id.button_shuffle);
        for (int i = 0; i < 3 && order().equals("012345"); i++) { // a shuffle may leave the order as it was
            // Each retry turns shuffle off and on again, while the order still reads unshuffled,
            // for at most three retries.
            click(R.id.button_shuffle);
            click(R.id.button_shuffle);
        }
        // Shuffle on is stored as 4, and the current title stays Blue Hour through the reshuffle.
        assertEquals(4, new PlaySettings(a).getShuffleMode());
        assertEquals("Blue Hour", q().getCurrentTitle());
        assertNotEquals("012345", order());
        click(R.id.button_shuffle);
        assertEquals(3, new PlaySettings(a).getShuffleMode());
        // Turning shuffle off stores 3 and restores the original order.
        assertEquals("012345", order());
    }

    /**
     * Concatenates the song index held in each queue slot; six songs in original order give
     * 012345.
     */
    private static String order() {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < q().getSize(); i++) order.append(q().getSongIndexAt(i));
        return order.toString();
    }

    @Test
    public void job24_swipeArtToChangeTrack() {
        play(1);
        expand();
        ViewPager art = v(R.id.pager_album_art);
        // The art pager's page follows the queue position, which is 1 here.
        assertEquals(1, art.getCurrentItem());
        // A right-to-left drag from 90% to 10% of the width moves the pager to page 2, and the
        // service follows to that track.
        swipe(art, art.getWidth() * 0.9f, art.getWidth() * 0.1f, art.getHeight() / 2f);
        for (int i = 0; i < 6; i++) settle();
        assertEquals(2, art.getCurrentItem());
        assertEquals("Low Tide", Host.service().getTrackTitle());
    }

    @Test
    public void job25_expandAndCollapse() {
        play(1);
        expand();
        assertEquals(PanelState.EXPANDED, a.slidingPanel.getPanelState());
        click(R.id.button_player_music_queue);
        // The first back press closes the queue view, and the second collapses the panel.
        a.onBackPressed();
        settle();
        assertTrue(!Base_Activity.isQueueFragmentShown(a));
        a.onBackPressed();
        for (int i = 0; i < 4; i++) settle();
        assertEquals(PanelState.COLLAPSED, a.slidingPanel.getPanelState());
    }

    @Test
    public void job26_rateCurrentSong() {
        play(1);
        click(R.id.button_thumbs);
        popup(R.id.action_rating_thumbs);
        ((RatingBar) dialog().findViewById(R.id.ratingBar)).setRating(3.5f);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        RecyclerView songs = v(R.id.recyclerView_fragment_songs);
        assertEquals(3.5f, ((RatingBar) songs.getChildAt(1).findViewById(R.id.ratingBar_view_holder_songs)).getRating(), 0f);
    }

    @Test
    public void job27_addCurrentSongToFavourites() {
        play(1);
        click(R.id.button_thumbs);
        popup(R.id.action_add_to_favourites_thumbs);
        // Favourites is a media-store playlist named by a string resource, and its first member
        // must be the song being played.
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{a.getString(R.string.PLAYLIST_favourites)}, null)) {
            assertTrue(c.moveToFirst());
            try (Cursor m = a.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                    new String[]{"title"}, null, null, null)) {
                assertTrue(m.moveToFirst());
                assertEquals("First Snow", m.getString(0));
            }
        }
        assertEquals(a.getString(R.string.MAIN_ACTIVITY_added_to_favourites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job28_blacklistCurrentSong() {
        play(1);
        String path = q().getCurrentPath();
        click(R.id.button_thumbs);
        popup(R.id.action_blacklist_thumbs);
        // The blacklist holds file paths. Blacklisting removes the song from the six-song queue
        // and from the songs list, leaving five in each.
        assertTrue(new DisplaySettings(a).getBlacklist().contains(path));
        assertEquals(5, q().getSize());
        assertEquals(5, ((RecyclerView) v(R.id.recyclerView_fragment_songs)).getAdapter().getItemCount());
    }

    @Test
    public void job29_showTrackDetails() {
        play(3);
        click(R.id.button_info);
        settle();
        // The details dialog shows the title, the album artist and the file path, and the path is
        // checked by its file name.
        assertEquals("Night Ferry", ((TextView) dialog().findViewById(R.id.textView_title_tag)).getText().toString());
        assertEquals("The Lanterns", ((TextView) dialog().findViewById(R.id.textView_album_artist_tag)).getText().toString());
        assertTrue(((TextView) dialog().findViewById(R.id.textView_file_path_tag)).getText().toString().endsWith("03 Night Ferry.mp3"));
    }

    @Test
    public void trackDetailsOfAFileWithoutTags() throws Exception {
        // All tags are stripped from the file at queue position 1 before it plays, so the title
        // comes out empty while the path still shows.
        AudioFileIO.delete(AudioFileIO.read(new File(q0path())));
        play(1);
        click(R.id.button_info);
        settle();
        assertEquals("", ((TextView) dialog().findViewById(R.id.textView_title_tag)).getText().toString());
        assertTrue(((TextView) dialog().findViewById(R.id.textView_file_path_tag)).getText().toString().endsWith("01 First Snow.mp3"));
    }

    @Test
    public void job30_readEmbeddedLyrics() throws Exception {
        File firstSnow = new File(q0path());
        AudioFile tagged = AudioFileIO.read(firstSnow);
        // The lyrics tag is committed into the file before playback, so the lyrics view can only
        // get the text from the file.
        tagged.getTag().setField(FieldKey.LYRICS, "Snow on the roofs");
        tagged.commit();
        play(1);
        expand();
        click(R.id.button_lyrics);
        settle();
        assertEquals("Snow on the roofs", text(R.id.textView_lyrics));
    }

    private static String q0path() {
        // File path of First Snow, the song that play(1) starts in these tests.
        return new File(android.os.Environment.getExternalStorageDirectory(), "Music/Mira Sol/Winter Songs/01 First Snow.mp3").getPath();
    }

    @Test
    public void job31_showAndHideQueue() {
        play(1);
        expand();
        click(R.id.button_player_music_queue);
        QueueFragment queue = (QueueFragment) a.getSupportFragmentManager().findFragmentByTag("Fragment_Queue");
        // The queue list holds all six songs, and a second click on the same button hides it.
        assertEquals(6, queue.getRecyclerView().getAdapter().getItemCount());
        assertTrue(queue.isVisible());
        click(R.id.button_player_music_queue);
        assertTrue(!queue.isVisible());
    }

    @Test
    @Config(qualifiers = "+h400dp") // a short screen, where the queue does not fit
    public void job32_scrollQueueToCurrent() {
        play(0);
        expand();
        click(R.id.button_player_music_queue);
        RecyclerView list = ((QueueFragment) a.getSupportFragmentManager().findFragmentByTag("Fragment_Queue")).getRecyclerView();
        // Scrolling to the end on this short screen takes the first row off screen, which the null
        // check confirms.
        list.scrollToPosition(5);
        settle();
        assertNull(list.findViewHolderForAdapterPosition(0));
        click(R.id.button_player_3dot);
        // Go to current scrolls back until position 0, the playing song, has a view holder again.
        popup(R.id.action_go_to_current_playerpanel_popup);
        assertTrue(list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void job33_restorePreviousQueue() {
        play(1);
        // Starting playback a second time replaces the queue, which leaves the first queue to
        // restore. Restoring it brings back First Snow.
        play(4);
        click(R.id.button_player_3dot);
        popup(R.id.action_previous_queue_playerpanel_popup);
        settle();
        assertEquals(a.getString(R.string.POPUP_MENU_toast_playing_previous_queue), ShadowToast.getTextOfLatestToast());
        assertEquals("First Snow", Host.service().getTrackTitle());
    }

    @Test
    public void job34_clearQueue() {
        play(1);
        click(R.id.button_player_3dot);
        popup(R.id.action_clear_queue_playerpanel_popup);
        settle();
        // Clearing removes the queue from the service and hides the panel.
        assertNull(q());
        assertEquals(PanelState.HIDDEN, a.slidingPanel.getPanelState());
    }

    @Test
    public void job35_saveQueueAsPlaylist() {
        play(1);
        click(R.id.button_player_3dot);
        popup(R.id.action_save_queue_playerpanel_popup);
        // The first item of the save dialog opens the create-playlist dialog, which dialog() then
        // returns.
        dialog().getListView().performItemClick(null, 0, 0);
        settle();
        ((EditText) dialog().findViewById(R.id.editText_custom_alert_dialog_create_playlist)).setText("Saved queue");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        try (Cursor c = a.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "name=?", new String[]{"Saved queue"}, null)) {
            assertTrue(c.moveToFirst());
            try (Cursor m = a.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", c.getLong(0)),
                    new String[]{"title"}, null, null, "play_order")) {
                // The saved playlist holds all six queued songs.
                assertEquals(6, m.getCount());
            }
        }
    }

    @Test
    public void job36_playerMenuShortcuts() {
        play(3);
        click(R.id.button_play); // paused, so Night Ferry stays the current song
        click(R.id.button_player_3dot);
        popup(R.id.action_go_to_artist_playerpanel_popup);
        // The artist shortcut passes the artist's name, and the album shortcut passes the current
        // album id as a string.
        assertEquals("The Lanterns", shadowOf(a).getNextStartedActivity().getStringExtra("ARTISTS_NAME"));
        click(R.id.button_player_3dot);
        popup(R.id.action_go_to_album_playerpanel_popup);
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM", album.getAction());
        assertEquals(String.valueOf(q().getCurrentAlbumId()), album.getStringExtra("SONGS_SELECTION_ARG"));
        click(R.id.button_player_3dot);
        popup(R.id.action_share_queue_playerpanel_popup);
        // Sharing opens a chooser whose wrapped intent carries the song as a content URI. Querying
        // that URI's _data column gives the file path.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (Cursor shared = a.getContentResolver()
                .query((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM), new String[]{"_data"}, null, null, null)) {
            assertTrue(shared.moveToFirst() && shared.getString(0).endsWith("/03 Night Ferry.mp3"));
        }
    }

    @Test
    public void job37_watchVisualiser() {
        new DisplaySettings(a).setAudioVisualiser(11);
        // The screen is resumed so the new visualiser setting is applied before playback starts.
        a.onResume();
        play(1);
        expand();
        View visualiser = v(R.id.audioVisualiserView);
        assertEquals(View.VISIBLE, visualiser.getVisibility());
        // Once the panel is expanded, the visualiser view must be visible and hold a visualizer.
        assertTrue(com.valnevel.musicplayer.CustomViews.VisualiserView.getVisualizer((com.valnevel.musicplayer.CustomViews.VisualiserView) visualiser) != null);
    }

    @Test
    public void job38_albumArtColours() {
        play(3);
        for (int i = 0; i < 6; i++) settle();
        int colour = ((TextView) v(R.id.textView_track_progress)).getCurrentTextColor();
        // After the art has loaded, the progress text colour is expected to differ from the
        // theme's accent colour.
        assertNotEquals(new ThemePreferences(a).getAccentColour(), colour);
    }

    @Test
    public void job39_followServiceBroadcasts() {
        play(1);
        Intent pause = new Intent(a, Music_Service.class).putExtra("EXPANDED_NOTIFICATION_KEY", 0); // the notification's pause button
        // Sent to the service as a start command, as the notification would send it; the panel
        // then shows the play icon.
        a.startService(pause);
        settle();
        assertTrue(Base_Activity.isPlayIconShown(a));
        // A QUEUE_CLEARED event, broadcast locally on the service's action, must hide the panel.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(Music_Service.serviceBroadcastAction).putExtra("SERVICE_EVENT", "QUEUE_CLEARED"));
        for (int i = 0; i < 4; i++) settle();
        assertEquals(PanelState.HIDDEN, a.slidingPanel.getPanelState());
    }

    @Test
    public void singleArtworkWhenSwipeToSkipIsOff() {
        new DisplaySettings(a).setSwipeToSkip(14);
        play(3); // Night Ferry has a cover
        for (int i = 0; i < 4; i++) settle();
        // With this swipe setting the art pager gets no adapter, and the single art image shows
        // the cover instead.
        assertNull(((ViewPager) v(R.id.pager_album_art)).getAdapter());
        assertNotNull(Base_Activity.getAlbumArtImage(a).getDrawable());
    }

    @Test
    public void shufflingAllSongsTurnsPanelShuffleOn() {
        click(R.id.button_floating_action_button_viewpager); // the songs page's shuffle button
        for (int i = 0; i < 4; i++) settle();
        assertEquals(6, q().getSize());
        // Shuffling from the songs page queues all six songs and stores shuffle mode 4.
        assertEquals(4, new PlaySettings(a).getShuffleMode());
        assertEquals(Base_Activity.getShuffleOffDrawable(a), v(R.id.button_shuffle).getBackground());
    }

    @Test
    public void noLyricsOffersTaggerWithTheFile() {
        PackageInfo tagger = new PackageInfo();
        tagger.packageName = "com.example.musictagger";
        tagger.versionCode = 65;
        // A tagger package is registered with the package manager so the panel can offer it when a
        // song has no lyrics.
        shadowOf(a.getPackageManager()).installPackage(tagger);
        play(1);
        expand();
        click(R.id.button_lyrics);
        settle();
        assertEquals(View.VISIBLE, v(R.id.textView_noLyrics).getVisibility());
        click(R.id.button_musictagger);
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The tagger intent carries the playing file's path as the first entry of a list, and page
        // 2.
        assertEquals(q0path(), edit.getStringArrayListExtra("DEOS_MUSIC_PLAYER_FILE_PATH").get(0));
        assertEquals(2, edit.getIntExtra("DEOS_MUSIC_PLAYER_PAGE", 0));
    }
}
