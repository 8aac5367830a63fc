/*
 * Drives Music_Service and its MusicPlayer directly, without the main screen. setUp stores fade
 * settings, starts the host, records every service broadcast event in events and waits for the
 * player to exist. Each test loads a Queue built from a Songs query, then waits on player state,
 * the shadow MediaPlayer or notification taps. until spins the host for up to a minute; playUntil
 * also advances the looper clock so songs progress, while idleFor lets real time pass with that
 * clock still. tearDown repeats stopAll until fadeMode reads 3, then destroys the service.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.Host;

/** Playback through Music_Service and MusicPlayer with the sample music (jobs 19–23, 33–35, 152, 153, 155, 156, 164). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    private Context app;
    private Music_Service service;
    private PlaySettings settings;
    /**
     * Synchronized because the receiver appends while tests read it; checks use contains,
     * frequency or the last element.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = new PlaySettings(app); // as the playback settings screen stores them
        // These values are written before Host.start, ahead of the service being started.
        settings.setCrossFade(9);
        settings.setFadePlayback(7);
        Host.start();
        // Registered before the service is fetched, so events sent during its start-up are
        // recorded too.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("SERVICE_EVENT"));
            }
        }, new IntentFilter(Music_Service.serviceBroadcastAction));
        service = Host.service();
        // getMediaPlayer can still return null right after the service is fetched, so setUp waits
        // for a player.
        until(() -> service.getMediaPlayer() != null);
    }

    /** The program's process ends: the player stops and its position monitor thread with it. */
    @After
    public void tearDown() {
        MusicPlayer player = service.getMediaPlayer();
        if (player != null) {
            // stopAll is called again on every pass, with a host idle between passes, until
            // fadeMode reads 3.
            until(() -> {
                player.stopAll();
                return player.fadeMode == 3;
            });
        }
        Host.destroyService();
    }

    /**
     * Checks done between host idles and fails after 60 s of wall time, reporting the play state
     * and the events so far.
     */
    private void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: state " + MusicPlayer.playState + ", events " + events, System.currentTimeMillis() < end);
            Host.idle();
        }
    }

    /** The songs play on until done: Robolectric's MediaPlayer runs on the main looper's clock. */
    private void playUntil(BooleanSupplier done) {
        until(() -> {
            // Each pass moves the main looper clock on by 250 ms, which advances the shadow
            // players' positions before done is checked.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /** Real time passes (for the player's own threads) while the songs' clock stands still. */
    private void idleFor(int ms) {
        // Idles the host until ms of wall time pass, without advancing the looper clock.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) Host.idle();
    }

    /** Plays the songs from position, as a song list does, and waits for the notification. */
    private Queue play(Songs songs, int position) {
        // loadQueue with true starts playback; the wait also needs the foreground notification,
        // because tap reads its buttons.
        Queue queue = new Queue(songs, position);
        service.loadQueue(queue, true);
        until(() -> playing(queue, position) && shadowOf(service).getLastForegroundNotification() != null);
        return queue;
    }

    private Songs album(String name) {
        // One album's songs, selected by the album column and ordered by track.
        return new Songs(service, "album", new String[]{name}, "track");
    }

    /** Taps the notification's buttons, as the user does. */
    private void tap(int... buttons) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Inflates the notification's layout into a throwaway frame and clicks each button there;
        // a single idle after all taps lets closely spaced taps be handled together.
        for (int id : buttons) n.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        Host.idle();
    }

    /** The title of the current song in a saved queue, or null while there is none. */
    private String cachedTitle(String name) {
        // Any load failure, such as no saved file yet, returns null so until can keep polling.
        try {
            return QueueCache.loadQueue(app, name).getCurrentTitle();
        } catch (Exception e) {
            return null;
        }
    }

    private ShadowMediaPlayer current() {
        // Shadow of the MediaPlayer the service's player is using at the moment of the call.
        return shadowOf(service.getMediaPlayer().currentPlayer);
    }

    private boolean playing(Queue queue, int position) {
        MusicPlayer mp = service.getMediaPlayer();
        // All four must hold: the queue position, play state 1, the player's path equal to that
        // queue entry, and the shadow player playing.
        return queue.getPosition() == position && MusicPlayer.playState == 1
                && queue.getPathAt(position).equals(mp.currentPath) && mp.currentPlayer.isPlaying();
    }

    @Test
    public void job19_playPauseFromNotification() {
        play(album("Harbour Lights"), 0);
        tap(R.id.button_notification_pausetoggle);
        // After the pause tap the player reports state 2 and the shadow player is paused.
        assertEquals(2, service.getMediaPlayer().getState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, current().getState());
        assertTrue(events.contains("TRACK_PAUSE"));
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                Music_Service.getMediaSession(service).getController().getPlaybackState().getState());
        tap(R.id.button_notification_playtoggle);
        assertEquals(ShadowMediaPlayer.State.STARTED, current().getState());
        // The last event rather than contains, because TRACK_PLAY may also have been sent when
        // playback first began.
        assertEquals("TRACK_PLAY", events.get(events.size() - 1));
    }

    @Test
    public void job20_nextAndPreviousFromNotification() {
        Queue queue = play(album("Harbour Lights"), 0);
        tap(R.id.button_notification_next);
        until(() -> playing(queue, 1));
        tap(R.id.button_notification_previous);
        until(() -> playing(queue, 0));
        tap(R.id.button_notification_next, R.id.button_notification_next); // taps close together add up
        // Two taps from position 0 land on position 2, the album's third track.
        until(() -> playing(queue, 2));
        assertEquals("Night Ferry", service.getTrackTitle());
    }

    @Test
    public void job21_seekWithinTrack() {
        play(album("Harbour Lights"), 1);
        List<String> positions = Collections.synchronizedList(new ArrayList<String>());
        service.setListener((position, duration) -> positions.add(position + "/" + duration));
        service.getMediaPlayer().seekTo(2 * 1000); // the seek bar's progress 2
        // The listener reports whole seconds, so 2000 ms into the 3 s sample arrives as 2/3.
        until(() -> current().getCurrentPositionRaw() == 2000 && positions.contains("2/3"));
    }

    @Test
    public void job22_cycleRepeatMode() {
        Queue queue = play(album("Harbour Lights"), 1);
        assertEquals(1, settings.cycleRepeatMode()); // all
        // Starting at track 1 of 3, the songs must play through tracks 1 and 2 before repeat all
        // wraps to 0.
        playUntil(() -> playing(queue, 0)); // wrapped round
        assertEquals(2, settings.cycleRepeatMode()); // one
        assertEquals(0, settings.cycleRepeatMode()); // off
        // With repeat off the queue runs out: QUEUE_END is sent, the position stays on the last
        // track, 2, and the state is 2.
        playUntil(() -> events.contains("QUEUE_END"));
        assertEquals(2, queue.getPosition());
        assertEquals(2, MusicPlayer.playState);
    }

    @Test
    public void job23_toggleShuffle() {
        // Every library song ordered by title, started from the first.
        Queue queue = play(new Songs(service, null, null, "title"), 0);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < queue.getSize(); i++) order.add(queue.getPathAt(i));
        // The settings value and the queue's own shuffle are changed by separate calls here.
        assertEquals(4, settings.cycleShuffleMode());
        queue.setShuffle(true);
        List<String> shuffled = new ArrayList<>();
        for (int i = 0; i < queue.getSize(); i++) shuffled.add(queue.getPathAt(i));
        // Shuffling keeps the current song first and only reorders the rest: both orders hold the
        // same paths.
        assertEquals(order.get(0), shuffled.get(0));
        assertEquals(new HashSet<>(order), new HashSet<>(shuffled));
        tap(R.id.button_notification_next);
        until(() -> playing(queue, 1)); // the next song of the shuffled order
        assertEquals(3, settings.cycleShuffleMode());
        queue.setShuffle(false);
        // Turning shuffle off restores the original order and moves the position to where the
        // current song sits in it.
        assertEquals(order.indexOf(shuffled.get(1)), queue.getPosition());
        assertEquals(order.get(2), queue.getPathAt(2));
    }

    @Test
    public void job152_playThroughQueueGaplessAlbumThenCrossfade() {
        // Crossfade setting 10 with a 1000 ms system interval, plus one album marked gapless.
        settings.setCrossFade(10);
        settings.setSystemCrossFadeInterval(1000);
        settings.setGaplessAlbumsList(new HashSet<>(Collections.singleton("Harbour Lights")));
        // Glass Garden 1-2, Harbour Lights 1-3, Winter Songs 1
        Queue queue = play(new Songs(service, null, null, "album, track"), 2);
        // Starting at index 2, the first Harbour Lights track, 1.2 s of real time after position
        // 1.5 s must leave the queue where it was.
        playUntil(() -> current().getCurrentPositionRaw() >= 1500);
        idleFor(1200);
        assertEquals(2, queue.getPosition()); // no early crossfade inside a gapless album
        // Low Tide, Signal Fire, then Night Ferry until 2 s before its end
        playUntil(() -> queue.getPosition() == 4 && current().getCurrentPositionRaw() >= 2000 || queue.getPosition() == 5);
        until(() -> queue.getPosition() == 5); // crossfade into First Snow while Night Ferry still plays
        // After the crossfade the new song's player reaches full volume.
        until(() -> MusicPlayer.playState == 1 && current().getLeftVolume() > 0.98f);
        playUntil(() -> events.contains("QUEUE_END"));
        // Moving from index 2 to 5 gives exactly three track changes: 2 to 3, 3 to 4 and 4 to 5.
        assertEquals(3, Collections.frequency(events, "TRACK_CHANGE"));
    }

    @Test
    public void fadePlaybackFadesOutAndIn() {
        settings.setFadePlayback(8);
        // Fade playback setting 8 with a 1000 ms interval, which bounds the timing checks below.
        settings.setFadePlaybackInterval(1000);
        play(album("Harbour Lights"), 2);
        long paused = System.currentTimeMillis();
        service.togglePlayPause(); // the panel's play button
        // The play state changes to 2 at once, before the fade-out finishes.
        assertEquals(2, MusicPlayer.playState);
        until(() -> current().getState() == ShadowMediaPlayer.State.PAUSED);
        // The shadow player pauses only after about the fade interval; 900 ms leaves room for
        // timing.
        assertTrue(System.currentTimeMillis() - paused >= 900); // faded out first
        // Once paused, the volume reads 1 again.
        assertEquals(1f, current().getLeftVolume(), 0f);
        long resumed = System.currentTimeMillis();
        service.togglePlayPause();
        until(() -> current().getLeftVolume() > 0.98f);
        assertTrue(System.currentTimeMillis() - resumed >= 900); // faded in from silence
    }

    @Test
    public void playingAFileOutsideTheLibraryShowsAnError() {
        // A start intent naming a path outside the library: the service answers with an error
        // toast and keeps no queue.
        Intent open = new Intent(app, Music_Service.class).putExtra("FILE_PATH_INTENT", 76546)
                .putExtra("INTENT_SENT_PLAY", "/sdcard/Download/unknown.mp3");
        app.startService(open);
        Host.idle();
        assertEquals(app.getString(R.string.MUSIC_SERVICE_toast_error_playing), ShadowToast.getTextOfLatestToast());
        assertEquals(null, service.getQueue());
    }

    @Test
    public void job153_resumeWhereYouLeftOff() throws Exception {
        Queue queue = play(album("Harbour Lights"), 0);
        tap(R.id.button_notification_next);
        until(() -> playing(queue, 1));
        service.getMediaPlayer().seekTo(1500);
        // Waits until getGainIndex reads the seek position before closing, so the saved queue
        // carries it.
        until(() -> service.getMediaPlayer().getGainIndex() == 1500);
        tap(R.id.button_notification_close);
        Host.destroyService();
        // The old service is destroyed and events cleared, so QUEUE_LOADED must come from the new
        // service.
        events.clear();
        service = Host.service(); // the program starts again
        until(() -> events.contains("QUEUE_LOADED"));
        assertEquals("Signal Fire", service.getTrackTitle());
        assertEquals(5, MusicPlayer.playState); // no autoplay
        service.togglePlayPause();
        // Playback resumes on the saved track, at the saved position or later.
        until(() -> playing(service.getQueue(), 1) && current().getCurrentPositionRaw() >= 1500);
    }

    @Test
    public void job155_closeFromNotification() throws Exception {
        play(album("Harbour Lights"), 2);
        service.getMediaPlayer().seekTo(1000);
        until(() -> service.getMediaPlayer().getGainIndex() == 1000);
        tap(R.id.button_notification_close);
        // Closing stops the service and ends foreground mode; the saved queue keeps position 2
        // with the 1000 ms seek as its pending position.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(5, MusicPlayer.playState);
        assertTrue(events.contains("NOTIFICATION_CLOSED"));
        Queue saved = QueueCache.loadQueue(app, "QUEUE_CACHE");
        assertEquals(2, saved.getPosition());
        assertEquals(1000, saved.getPendingPosition());
    }

    @Test
    public void job156_stopAfterPauseTimeout() {
        new ServiceTimeoutSettings(app).setServiceTimeoutPeriod(2000); // as the service settings screen does
        play(album("Harbour Lights"), 2);
        service.togglePlayPause();
        service.togglePlayPause(); // playing again cancels the timeout
        // 2.5 s of real time is past the 2 s timeout, so a timeout left pending by the first pause
        // would already have stopped the service.
        idleFor(2500);
        assertFalse(shadowOf(service).isStoppedBySelf());
        tap(R.id.button_notification_pausetoggle);
        // A pause from the notification is not cancelled, so the timeout runs out and the service
        // stops itself.
        until(() -> shadowOf(service).isStoppedBySelf() && events.contains("NOTIFICATION_CLOSED"));
        assertEquals(5, MusicPlayer.playState);
    }

    @Test
    public void job164_playCountAndLastPlayed() {
        // Repeat all over one song makes Low Tide play again, so its row is first inserted, then
        // updated.
        new MusicDatabaseSettings(app).setPlayCountRegisterTime(30);
        settings.cycleRepeatMode(); // repeat all over a queue of one song
        Queue queue = play(new Songs(service, "title", new String[]{"Low Tide"}, null), 0);
        long before = System.currentTimeMillis();
        String[] row = new String[2];
        playUntil(() -> {
            try (Cursor c = new UserAudioDataHelper(app).getReadableDatabase().query("USER_AUDIO_DATA_TABLE",
                    new String[]{"Play_Count", "Last_Played"}, "File_Path=?", new String[]{queue.getPathAt(0)}, null, null, null)) {
                // The assignments inside the condition keep the last values read in row for use
                // after the loop; Play_Count must reach 2 with Last_Played set.
                return c.moveToNext() && "2".equals(row[0] = c.getString(0)) && (row[1] = c.getString(1)) != null;
            }
        }); // played twice: inserted, then updated
        long lastPlayed = Long.parseLong(row[1]);
        // Last_Played is a millisecond timestamp taken while the test ran.
        assertTrue(lastPlayed >= before && lastPlayed <= System.currentTimeMillis());
    }

    @Test
    public void job34_clearQueue() {
        play(album("Harbour Lights"), 0);
        service.refreshQueue(); // the player panel's "clear queue"
        until(() -> events.contains("QUEUE_CLEARED"));
        assertEquals(null, service.getQueue());
        assertEquals(5, MusicPlayer.playState);
        // Clearing also deletes the saved queue file and resets the widget's stored title to the
        // empty-queue text.
        assertFalse(new java.io.File(app.getFilesDir(), "QUEUE_CACHE").exists());
        assertEquals(app.getString(R.string.MAIN_ACTIVITY_empty_queue),
                app.getSharedPreferences("FILE_WIDGET_SETTINGS", 0).getString("SONG_TITLE_KEY", null));
    }

    @Test
    public void job33_restorePreviousQueue() throws Exception {
        play(album("Harbour Lights"), 1);
        play(album("Glass Garden"), 0); // the replaced queue is kept as the previous one
        until(() -> app.getFileStreamPath("PREVIOUS_QUEUE_CACHE").exists());
        // what the player panel's "previous queue" (PreviousQueueLoader, PreviousQueueResult) hands the service
        Queue previous = QueueCache.loadQueue(app, "PREVIOUS_QUEUE_CACHE");
        // The loaded queue gets the service as its context and fresh settings before it is handed
        // over.
        previous.updateContext(service);
        previous.setSettings(new PlaySettings(service));
        service.loadQueue(previous, true);
        // The previous queue resumes at its saved position 1, and the previous-queue file now
        // holds the Glass Garden queue it replaced, with Blue Hour current.
        until(() -> playing(previous, 1) && "Blue Hour".equals(cachedTitle("PREVIOUS_QUEUE_CACHE")));
        assertEquals("Signal Fire", service.getTrackTitle());
    }

    @Test
    public void job35_saveQueueAsPlaylist() {
        Queue queue = play(album("Harbour Lights"), 0);
        new DisplaySettings(app).setSwipeToSkip(14); // now-playing art as one image, not the swipe pager
        // The panel menu's popup helper needs a launched main activity.
        Activity_Main_ViewPager panel = Host.launch(Activity_Main_ViewPager.class, new Intent(app, Activity_Main_ViewPager.class));
        new PlayerPanelMenuListener(new PopupMenuHelper(panel), service, null)
                .onMenuItemClick(new RoboMenuItem(R.id.action_save_queue_playerpanel_popup));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // new playlist
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.editText_custom_alert_dialog_create_playlist)).setText("Saved queue");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<String> members = new ArrayList<>();
        until(() -> {
            members.clear();
            try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "name=?", new String[]{"Saved queue"}, null)) {
                if (c.moveToNext()) {
                    try (Cursor m = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external",
                            c.getLong(0)), new String[]{"audio_id"}, null, null, "play_order")) {
                        while (m.moveToNext()) members.add(m.getString(0));
                    }
                }
            }
            return members.size() == 3;
        });
        // Members come back in play order and must equal the queue's song ids for its three
        // entries.
        for (int i = 0; i < 3; i++) assertEquals(String.valueOf(queue.getId(queue.getSongIndexAt(i))), members.get(i));
    }
}
