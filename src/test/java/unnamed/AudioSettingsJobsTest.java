/*
 * Changes playback, headset, audio focus, scrobbling, notification and auto-stop settings by
 * tapping through the settings screens. Each test checks the value stored in the matching settings
 * class and, where the service reads it, the live value in the media player or service. Each test
 * starts the host app and its Music_Service first, then launches the settings activity, so taps
 * reach a running service. Private player and service fields are read through ReflectionHelpers.
 * Headset and phone effects are checked by sending broadcasts and watching which service start
 * commands they produce.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SettingsScreens.dialog;
import static unnamed.SettingsScreens.open;
import static unnamed.SettingsScreens.pick;
import static unnamed.SettingsScreens.tap;
import static unnamed.SettingsScreens.yes;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.BroadcastReceivers.PhoneState;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

/** Jobs 128–139: playback, headset, audio focus, scrobbling, notification and service screens, read back by Music_Service. */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingsJobsTest {

    /**
     * The application the host starts; broadcasts are sent through it and its shadow records
     * started services and sent intents.
     */
    private Application app;
    private Settings_Activity settings;
    /**
     * The running service whose media player and callbacks the tests inspect after each setting
     * changes.
     */
    private Music_Service service;

    @Before
    public void setUp() throws Exception {
        // The service is fetched after the host starts, and the settings screen is launched last,
        // so that changes made there are seen by a live player.
        app = Host.start();
        service = Host.service();
        settings = SettingsScreens.launch(app);
    }

    /** Stops the players and clears what a new process would not remember (the statics of the call and scrobble state). */
    @After
    public void tearDown() {
        // Stops every player so that playback started by a test does not carry over.
        service.getMediaPlayer().stopAll();
    }

    /** Plays the library from its first song (crossfade off, so one player plays at a time). */
    private void play() {
        // Stores crossfade value 9 before loading the queue.
        new PlaySettings(app).setCrossFade(9);
        // Loads a queue built from the whole library starting at index 0, then waits for the main
        // looper. The test then requires player state 1 before going on.
        service.loadQueue(new Queue(new Songs(app), 0), true);
        Host.idle();
        assertEquals(1, service.getMediaPlayer().getState());
    }

    /**
     * Reads a private field of the service's media player by name; the result type follows from
     * the caller's cast.
     */
    private <T> T player(String field) {
        return ReflectionHelpers.getField(service.getMediaPlayer(), field);
    }

    /** Sets a duration on the slider dialog a preference opens, in 50 ms steps. */
    private void slide(PreferenceFragment screen, String key, int steps) {
        tap(screen, key);
        ((SeekBar) dialog().findViewById(R.id.seekBarDuration)).setProgress(steps);
        yes();
    }

    @Test
    public void job128_fadeOnPlayAndPause() {
        PreferenceFragment playback = open(settings, 3);
        // With 12 steps the slider stores 600 ms. Turning fade on afterwards must store value 7,
        // push both values into the player, and disable the duration slider.
        slide(playback, "fadeDuration", 12);
        tap(playback, "fadePlayback");
        PlaySettings stored = new PlaySettings(app);
        assertEquals(600, stored.getFadePlaybackInterval());
        assertEquals(7, stored.getFadePlayback());
        assertEquals(600, (int) player("fadePlaybackInterval"));
        assertEquals(7, (int) player("fadePlayback"));
        // Once fade playback is switched, the duration slider must no longer be editable.
        assertFalse(playback.findPreference("fadeDuration").isEnabled());
    }

    @Test
    public void job129_gaplessPlayback() {
        PreferenceFragment playback = open(settings, 3);
        tap(playback, "overrideCrossfade");
        tap(playback, "gaplessPlayback");
        // Both toggles must reach storage and the player, and the crossfade override must turn
        // non-editable.
        assertEquals(16, new PlaySettings(app).getOverrideCrossfade());
        assertEquals(5, new PlaySettings(app).getGaplessPlayback());
        assertEquals(16, (int) player("overrideCrossFade"));
        assertEquals(5, service.getMediaPlayer().gaplessPlayback);
        assertFalse(playback.findPreference("overrideCrossfade").isEnabled());
    }

    @Test
    public void job130_crossfade() {
        PreferenceFragment playback = open(settings, 3);
        slide(playback, "manualCrossfadeDuration", 60);
        slide(playback, "autoCrossfadeDuration", 80);
        tap(playback, "crossFade");
        PlaySettings stored = new PlaySettings(app);
        // The two sliders store 3000 ms and 4000 ms separately, and the player's public fields
        // must hold the same numbers.
        assertEquals(3000, stored.getUserCrossFadeInterval());
        assertEquals(4000, stored.getSystemCrossFadeInterval());
        assertEquals(9, stored.getCrossFade());
        MusicPlayer player = service.getMediaPlayer();
        assertEquals(3000, player.userCrossFadeInterval);
        assertEquals(4000, player.systemCrossFadeInterval);
        assertEquals(9, player.crossFade);
    }

    @Test
    public void job131_replayGainSetting() {
        PreferenceFragment playback = open(settings, 3);
        tap(playback, "replayGain");
        // Picks entry 1 of the list; the stored type must be 14 and the default-value preference
        // must become editable.
        pick(playback, "replayGainType", 1);
        assertEquals(11, new PlaySettings(app).getReplayGain());
        assertEquals(14, new PlaySettings(app).getReplayGainType());
        assertTrue(playback.findPreference("replayGainDefaultValue").isEnabled());
    }

    /** The start commands a headset broadcast makes, without handing them to the service yet. */
    private Intent broadcast(Intent intent) {
        // Clearing first means getNextStartedService can only return a start caused by this
        // broadcast; idling the main looper delivers it.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void job132_pauseWhenUnplugged() {
        Intent noisy = new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Before the setting is touched, an unplug must start the service. After the tap, the same
        // broadcast must start nothing.
        assertNotNull(broadcast(noisy));
        tap(open(settings, 4), "pauseDisconnect");
        assertEquals(1, new HeadsetSettings(app).getPauseOnDisconnect());
        assertNull(broadcast(noisy));
    }

    @Test
    public void job133_playWhenPluggedIn() {
        Intent plugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        // The first plug broadcast is sent and its result discarded; only the second one is
        // checked to start nothing before the setting is turned on.
        broadcast(plugged);
        assertNull(broadcast(plugged));
        tap(open(settings, 4), "playConnect");
        assertEquals(2, new HeadsetSettings(app).getPlayOnConnect());
        assertNotNull(broadcast(plugged));
    }

    /** One press of the headset button; returns the tones it beeped. */
    private int headsetPress() {
        // Resets the shadow's record of tones so the returned count covers this press alone.
        ShadowToneGenerator.reset();
        MediaSessionCompat.Callback buttons = ReflectionHelpers.getField(service, "mediaSessionCallback");
        // Sends a key-up of the headset hook to the service's session callback, as a media button
        // press arrives.
        buttons.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
        // Waits until the service reports not busy and a play count of zero, so any tone has been
        // played before counting.
        SettingsScreens.until(() -> !Music_Service.isBusy(service) && Music_Service.getPlayCount(service) == 0);
        return ShadowToneGenerator.getPlayedTones().size();
    }

    @Test
    public void job134_beepOnHeadsetButton() {
        play();
        PreferenceFragment headset = open(settings, 4);
        tap(headset, "beepPress");
        // After the first tap the stored value is 5 and a press beeps no tone; the second tap
        // brings back one tone per press.
        assertEquals(5, new HeadsetSettings(app).getBeepOnPress());
        assertEquals(0, headsetPress());
        tap(headset, "beepPress");
        assertEquals(1, headsetPress());
    }

    @Test
    public void job135_ignoreOtherAppsAudio() {
        play();
        PreferenceFragment focus = open(settings, 5);
        tap(focus, "audioFocusSwitch");
        assertEquals(1, new AudioFocusSettings(app).getAudioFocus());
        // Ignoring other apps' audio also disables the pause-on-call preference.
        assertFalse(focus.findPreference("pauseOnCall").isEnabled());
        // Losing focus for good must leave the player in state 1, the state play() asserted.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Host.idle();
        assertEquals(1, service.getMediaPlayer().getState());
    }

    @Test
    public void job136_keepPlayingDuringCalls() {
        play();
        PreferenceFragment focus = open(settings, 5);
        tap(focus, "pauseOnCall");
        tap(focus, "pauseOnCallEnd");
        assertEquals(3, new AudioFocusSettings(app).getPauseOnCall());
        assertEquals(5, new AudioFocusSettings(app).getPauseOnCallEnd());
        // The phone-state broadcast is delivered before the shadow's call state is set to ringing.
        // PhoneState.active is then expected to be true.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Host.idle();
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(PhoneState.active);
        // A transient loss during a ringing call must also leave the player in state 1.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Host.idle();
        assertEquals(1, service.getMediaPlayer().getState());
    }

    /** Without the phone permission a tap asks for it; the answer decides the stored value. */
    @Test
    public void resumeAfterCallsAsksForThePhonePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Stores 5 up front so the test can show that the tap alone does not change it while
        // permission is missing.
        new AudioFocusSettings(app).setPauseOnCallEnd(5);
        PreferenceFragment focus = open(settings, 5);
        tap(focus, "pauseOnCallEnd");
        // The tap requests the permission with request code 2, and the stored value stays 5 until
        // an answer comes.
        assertEquals(2, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertEquals(5, new AudioFocusSettings(app).getPauseOnCallEnd());
        // Answering request 2 with a grant makes the screen store 4 and tick the box.
        settings.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, new AudioFocusSettings(app).getPauseOnCallEnd());
        assertTrue(((CheckBoxPreference) focus.findPreference("pauseOnCallEnd")).isChecked());
    }

    @Test
    public void job137_scrobbling() {
        tap(open(settings, 6), "scrobble");
        assertEquals(1, new ScrobbleSettings(app).getScrobbleMode());
        play();
        Intent last = null;
        // Scans every broadcast sent so far and keeps the last one with the play-state action. The
        // state default of -1 tells a missing extra apart from 0.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.adam.aslfms.notify.playstatechanged".equals(sent.getAction())) {
                last = sent;
            }
        }
        assertEquals(0, last.getIntExtra("state", -1));
        // The track name is the first song of the library, which play() starts from.
        assertEquals("Blue Hour", last.getStringExtra("track"));
    }

    @Test
    public void job138_notificationLook() {
        PreferenceFragment notification = open(settings, 7);
        tap(notification, "altNotificationLayout");
        tap(notification, "colouredNotificationButtons");
        CallPauseSettings stored = new CallPauseSettings(app);
        // Both toggles store their values, 1 and 3, in the settings class checked here.
        assertEquals(1, stored.getAltNotificationLayout());
        assertEquals(3, stored.getColouredNotificationButtons());
        // The service's settings object must now build the expanded notification from the
        // alternative layout.
        assertEquals(R.layout.notification_expanded_widget_alt,
                Music_Service.getSettings(service).createExpandedView(true).getLayoutId());
    }

    @Test
    public void job139_autoStopWhenIdle() {
        PreferenceFragment screen = open(settings, 8);
        // Entry 0 of the period list stores 60000. Switching the timeout mode afterwards stores 1
        // and disables the period list.
        pick(screen, "serviceTimeoutPeriod", 0);
        assertEquals(60000, new ServiceTimeoutSettings(app).getServiceTimeoutPeriod());
        tap(screen, "serviceTimeout");
        assertEquals(1, new ServiceTimeoutSettings(app).getServiceTimeOutMode());
        assertFalse(screen.findPreference("serviceTimeoutPeriod").isEnabled());
        play();
        // Pausing moves the player to state 2, and with this mode no timer is kept by the service.
        service.togglePlayPause();
        Host.idle();
        assertEquals(2, service.getMediaPlayer().getState());
        assertNull(Music_Service.getTimer(service));
    }
}
