/*
 * Drives the running Music_Service through the routes the system and other apps use: start-command
 * intents, clicks on the inflated notification views, media-button calls into the session's
 * binder, broadcasts, and the audio focus listener the service registered. Setup queues the whole
 * library and waits until the first song plays and its notification is posted, and teardown sends
 * one more command. Most checks read the static MusicPlayer.playState, which these tests expect to
 * be 1 after play and 2 after pause. Work is queued, so each step idles Host, and slower results
 * are polled with await before they are asserted.
 */
package com.valnevel.musicplayer.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.ISessionCallback;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.BroadcastReceivers.PhoneState;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AudioFocusSettings;
import unnamed.HeadsetSettings;
import unnamed.MusicPlayer;
import unnamed.PlaySettings;
import unnamed.ScrobbleSettings;

/** Music_Service outside its screens: notification, media session, media keys, headset, focus, calls. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    private Application app;
    /**
     * The service the host started, set again before each test and used to read its track, queue
     * and player.
     */
    private Music_Service service;

    @Before
    public void playTheLibrary() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Crossfade and fades off: the sample songs are shorter than a crossfade.
        new PlaySettings(app).setCrossFade(9);
        new PlaySettings(app).setFadePlayback(7);
        Host.start();
        Host.idle();
        service = Host.service();
        // The queue starts at position 0 of the Songs list, so playback begins with the first song
        // in the library's sort order, Blue Hour.
        service.loadQueue(new Queue(new Songs(app), 0), true);
        // Several tests inspect the notification at once, so setup waits for both the posted
        // notification and state 1.
        await(() -> notification() != null && MusicPlayer.playState == 1);
        assertEquals("Blue Hour", service.getTrackTitle());
    }

    @After
    public void close() {
        command("EXPANDED_NOTIFICATION_KEY", 3);
    }

    /** A start command as the program's PendingIntents and receivers send it. */
    private void command(String key, int value) {
        // Each call delivers one start command with a single int extra; idling afterwards lets the
        // service finish the work it queued before the caller asserts.
        app.startService(new Intent(app, Music_Service.class).putExtra(key, value));
        Host.idle();
    }

    private static void await(BooleanSupplier done) {
        // Idles at most 200 times and checks the condition before each round; the last check fails
        // the test and puts the current play state in the message, showing where a stuck step
        // stopped.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.idle();
        assertTrue("timed out in state " + MusicPlayer.playState, done.getAsBoolean());
    }

    private Notification notification() {
        // The service posts under notification id 1; the shadow returns null when nothing is
        // posted there, which the close check relies on.
        return Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static View show(RemoteViews views) {
        // Applying into a FrameLayout parent yields real views whose text can be read and whose
        // clicks fire the RemoteViews' pending intents.
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void awaitTrack(String title, int state) {
        await(() -> title.equals(service.getTrackTitle()) && MusicPlayer.playState == state);
    }

    /** The system hands a key press (down, then up) to the active media session, as its binder call. */
    private void pressMediaKey(int keyCode) throws Exception {
        MediaSessionCompat session = Music_Service.getMediaSession(service);
        // mCbStub is the session's binder callback, the object the system calls; calling it
        // directly follows the system's delivery path into the session.
        ISessionCallback system = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The caller fields name the system package, and each key goes as a pair of calls,
            // down and then up, as one physical press produces.
            system.onMediaButton("android", 0, 1000, new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)), 0, null);
        }
        // The session posts its callbacks to the main looper, so they run only once that looper is
        // idled.
        ShadowLooper.idleMainLooper();
    }

    private List<Intent> scrobbles() {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            // Broadcasts are kept in send order, so the tests index from the end of the list or
            // from a size taken earlier rather than relying on absolute counts.
            if ("com.adam.aslfms.notify.playstatechanged".equals(i.getAction())) sent.add(i);
        }
        return sent;
    }

    @Test
    public void job154_notificationControlsPlayback() throws Exception {
        Notification n = notification();
        // The posted notification is also the one the service was put in the foreground with.
        assertEquals(n, Shadows.shadowOf(service).getLastForegroundNotification());
        // Both layouts are inflated once from the first notification; their buttons keep working
        // after the track changes because they fire the stored pending intents, while the title
        // check below inflates the current notification again.
        View big = show(n.bigContentView), small = show(n.contentView);
        assertEquals("Blue Hour", text(big, R.id.textView_notification_songtitle));
        assertEquals("Mira Sol", text(small, R.id.textView_notification_artisttitle));
        assertEquals(View.VISIBLE, big.findViewById(R.id.button_notification_pausetoggle).getVisibility());
        big.findViewById(R.id.button_notification_pausetoggle).performClick();
        Host.idle();
        assertEquals(2, MusicPlayer.playState);
        small.findViewById(R.id.button_notification_playtoggle).performClick();
        Host.idle();
        assertEquals(1, MusicPlayer.playState);
        big.findViewById(R.id.button_notification_next).performClick();
        awaitTrack("First Snow", 1);
        // The notification is reposted on its own schedule, so the new title is polled from a
        // fresh inflation of the big view.
        await(() -> "First Snow".equals(text(show(notification().bigContentView), R.id.textView_notification_songtitle)));
        small.findViewById(R.id.button_notification_previous).performClick();
        awaitTrack("Blue Hour", 1);
        // getSavedIntent unwraps the PendingIntent so the target component of a tap on the
        // notification can be compared.
        Intent tap = Shadows.shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Activity_Main_ViewPager.class.getName(), tap.getComponent().getClassName());
        big.findViewById(R.id.button_notification_close).performClick();
        Host.idle();
        // Close leads to state 5, removes notification 1 and has the service stop itself.
        assertEquals(5, MusicPlayer.playState);
        assertNull(notification());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void job150_scrobblerHearsPlayAndPause() throws Exception {
        assertTrue(scrobbles().isEmpty()); // scrobbling is off by default
        // Mode 1 turns scrobble broadcasts on from this point, so only the toggles below are
        // heard.
        new ScrobbleSettings(app).setScrobbleMode(1);
        command("MEDIA_CONTROLLER_KEY", 20);
        command("MEDIA_CONTROLLER_KEY", 20);
        List<Intent> sent = scrobbles();
        // The last three broadcasts come from the two toggles, and the resume is followed by a
        // start message, which carries the track details checked below.
        Intent play = sent.get(sent.size() - 1);
        assertEquals(2, sent.get(sent.size() - 3).getIntExtra("state", -1)); // pause
        assertEquals(1, sent.get(sent.size() - 2).getIntExtra("state", -1)); // resume
        assertEquals(0, play.getIntExtra("state", -1)); // start
        assertEquals("Blue Hour", play.getStringExtra("track"));
        assertEquals("Mira Sol", play.getStringExtra("artist"));
        assertEquals("Glass Garden", play.getStringExtra("album"));
        assertEquals(3, play.getIntExtra("duration", -1));
        // app-package names this application as the sender.
        assertEquals(app.getPackageName(), play.getStringExtra("app-package"));
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        awaitTrack("First Snow", 1);
        // sent was captured before the key press, so index sent.size() is the first broadcast sent
        // after it.
        Intent complete = scrobbles().get(sent.size()); // the song left behind, its duration in seconds
        assertEquals(3, complete.getIntExtra("state", -1));
        assertEquals("Blue Hour", complete.getStringExtra("track"));
        assertEquals(3, complete.getIntExtra("duration", -1));
        // A fresh snapshot, so the count below measures only what the next two toggles send.
        sent = scrobbles();
        new ScrobbleSettings(app).setScrobbleMode(0); // off: one last "complete", then nothing
        for (int i = 0; i < 2; i++) command("MEDIA_CONTROLLER_KEY", 20);
        // Once mode 0 is set, pause and resume add nothing, and the one extra broadcast is the
        // complete checked next.
        assertEquals(sent.size() + 1, scrobbles().size());
        assertEquals(3, scrobbles().get(sent.size()).getIntExtra("state", -1));
    }

    @Test
    public void job157_lockScreenShowsTrackAndControls() throws Exception {
        // The session must be active, as an active session is the one the system routes media keys
        // to.
        MediaSessionCompat session = Music_Service.getMediaSession(service);
        assertTrue(session.isActive());
        // Robolectric's framework MediaController keeps no metadata: read what the session was given.
        await(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mImpl"), "mMetadata") != null);
        // mImpl.mMetadata holds the metadata last passed to the session, and the await above makes
        // sure it has been set.
        MediaMetadataCompat meta = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mImpl"), "mMetadata");
        assertEquals("Blue Hour", meta.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        assertEquals("Mira Sol", meta.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        PlaybackStateCompat state = session.getController().getPlaybackState();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.getState());
        // The actions mask must equal exactly these four bits, so adding or removing a session
        // control means changing this expectation.
        assertEquals(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID, state.getActions());
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The paused state is published after the key is handled, so the controller's state is
        // polled.
        await(() -> session.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
    }

    /** Jobs 158 and P2: media keys reach the session's MediaButtonCallback, then MusicControlReceiver. */
    @Test
    public void job158_mediaButtonsControlPlayback() throws Exception {
        // Track order follows the library sort: Blue Hour, First Snow, Low Tide, Night Ferry,
        // Quiet Rooms, Signal Fire.
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        awaitTrack("First Snow", 1);
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        Host.idle();
        assertEquals(2, MusicPlayer.playState);
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_STOP); // 23 is not handled by the service
        Host.idle();
        assertEquals(2, MusicPlayer.playState);
        // PLAY_PAUSE toggles, so coming from a pause it resumes.
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Host.idle();
        assertEquals(1, MusicPlayer.playState);
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        awaitTrack("Blue Hour", 1);
    }

    /**
     * Before Lollipop the system broadcasts each key event (down, then up) to every MEDIA_BUTTON receiver.
     * MusicControlReceiver acts on the release only and RemoteControlClientReceiver on the press only, so
     * one NEXT press moves two places on, one for each receiver.
     */
    @Test
    public void job158_mediaButtonReceivers() {
        // sendBroadcast reaches every registered MEDIA_BUTTON receiver with both the down and the
        // up event.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_NEXT)));
        }
        // Starting from Blue Hour, one receiver's move lands on First Snow and the other's on Low
        // Tide.
        awaitTrack("Low Tide", 1);
    }

    @Test
    public void job159_headsetButtonPresses() throws Exception {
        // One press pauses and does not move off Blue Hour.
        pressMediaKey(KeyEvent.KEYCODE_HEADSETHOOK); // once: play/pause
        await(() -> MusicPlayer.playState == 2);
        assertEquals("Blue Hour", service.getTrackTitle());
        pressMediaKey(KeyEvent.KEYCODE_HEADSETHOOK); // twice: next
        // The real-time gap keeps the two calls as separate presses, and together they skip to the
        // next song rather than toggling play twice.
        Thread.sleep(100);
        pressMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        await(() -> "First Snow".equals(service.getTrackTitle()));
    }

    @Test
    public void job160_unplugPauses() {
        // The becoming-noisy broadcast, which the system sends when audio leaves the headset,
        // pauses playback at once.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Host.idle();
        assertEquals(2, MusicPlayer.playState);
        // The notification is rebuilt after the pause, so the play button's visibility is polled.
        await(() -> View.VISIBLE == show(notification().contentView).findViewById(R.id.button_notification_playtoggle).getVisibility());
    }

    @Test
    public void job161_plugInResumes() {
        // With play-on-connect at 2, plugging back in resumes playback.
        new HeadsetSettings(app).setPlayOnConnect(2);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Unplugging (state 0) leaves playback paused; only the plug-in (state 1) below resumes
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Host.idle();
        assertEquals(2, MusicPlayer.playState);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Host.idle();
        assertEquals(1, MusicPlayer.playState);
    }

    private AudioManager.OnAudioFocusChangeListener focusListener() {
        // The shadow records each focus request, and the last one carries the listener the service
        // registered at startup.
        return Shadows.shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
    }

    @Test
    public void job162_audioFocusLossPausesAndGainResumes() {
        AudioManager.OnAudioFocusChangeListener focus = focusListener();
        // The listener acts synchronously, so state changes are asserted here without idling.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(2, MusicPlayer.playState);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1, MusicPlayer.playState);
        // A duckable loss keeps state 1 and only fades the player out; the fade takes time, so it
        // is polled.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        await(() -> service.getMediaPlayer().isFadedOut());
        assertEquals(1, MusicPlayer.playState);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        await(() -> !service.getMediaPlayer().isFadedOut());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(2, MusicPlayer.playState); // only a transient loss resumes
    }

    @Test
    public void audioFocusSettingOneIgnoresLoss() {
        new AudioFocusSettings(app).setAudioFocus(1);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(1, MusicPlayer.playState);
    }

    /** A call (PHONE_STATE) pauses through the focus loss and, by default, playback stays paused after it. */
    @Test
    public void job163_callPausesAndStaysPaused() {
        // The phone-state broadcast comes before the ringing state is set, and PhoneState.active
        // is read right after setCallState without idling.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.idle();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(PhoneState.active);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(2, MusicPlayer.playState);
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // In job162 the same transient loss followed by a gain resumes playback; here the call in
        // between keeps it paused, and active clears once the call state is idle.
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(2, MusicPlayer.playState);
        assertFalse(PhoneState.active);
    }

    @Test
    public void pauseOnCallOffKeepsPlayingThroughACall() {
        // Pause-on-call at 3 keeps state 1 through a ringing call, although a transient loss
        // pauses playback in the other tests.
        new AudioFocusSettings(app).setPauseOnCall(3);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.idle();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(1, MusicPlayer.playState);
    }

    /** P3: the service's start commands: a file path to play, and the phone-state pause/resume keys. */
    @Test
    public void jobP3_serviceCommands() {
        String path = new Songs(app).getPath(3);
        // FILE_PATH_INTENT carries a fixed marker value and INTENT_SENT_PLAY the file path; the
        // service then plays that file as a queue of one.
        app.startService(new Intent(app, Music_Service.class).putExtra("FILE_PATH_INTENT", 76546).putExtra("INTENT_SENT_PLAY", path));
        await(() -> path.equals(service.getTrackPath()) && MusicPlayer.playState == 1);
        assertEquals(1, service.getQueue().getSize());
        command("PHONE_STATE_BROADCAST_KEY", 30);
        assertEquals(2, MusicPlayer.playState);
        // A second pause command while already paused changes nothing.
        command("PHONE_STATE_BROADCAST_KEY", 30);
        assertEquals(2, MusicPlayer.playState);
        command("PHONE_STATE_BROADCAST_KEY", 31);
        assertEquals(1, MusicPlayer.playState);
        // A path with no file behind it makes the service show its error toast.
        app.startService(new Intent(app, Music_Service.class).putExtra("FILE_PATH_INTENT", 76546).putExtra("INTENT_SENT_PLAY", "/nowhere.mp3"));
        Host.idle();
        assertEquals(app.getString(R.string.MUSIC_SERVICE_toast_error_playing), ShadowToast.getTextOfLatestToast());
    }

    /** 168: the screens hear the service through its local broadcasts and the position listener. */
    @Test
    public void job168_screensHearTheService() {
        List<String> events = new ArrayList<>();
        // Registered on the local manager, this receiver hears only what the service sends
        // in-process on serviceBroadcastAction.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("SERVICE_EVENT"));
            }
        }, new IntentFilter(Music_Service.serviceBroadcastAction));
        int[] seconds = {-1};
        // The listener gets position and duration, and seconds[0] keeps the duration, which
        // reaches 3 for Blue Hour; an array is used because the lambda can only capture
        // effectively final values.
        service.setListener((position, duration) -> seconds[0] = duration);
        for (int i = 0; i < 2; i++) {
            command("MEDIA_CONTROLLER_KEY", 20);
        }
        // Two toggles must produce exactly these two events in this order, and any extra event
        // from the service breaks the match.
        assertEquals("[TRACK_PAUSE, TRACK_PLAY]", events.toString());
        await(() -> seconds[0] == 3);
        // Cleared so the service stops calling into this test's array.
        service.setListener(null);
    }
}
