/*
 * Drives the equaliser activity bound to the running music service and checks that each control
 * changes three things: the live effect on the service's player, the stored EqualiserSettings or
 * PlaySettings values, and a newly built player that reads those settings back. setUp stores a
 * crossfade value, starts a tagged song through the service, waits for it to play, then opens the
 * screen. Controls are moved with real touch events or clicks, each followed by Host.idle.
 * closeAndStartPlayer destroys the screen so its stop-time save runs before the second player is
 * built. The replay gain tests open the playback settings page and wait for the loudness enhancer
 * to reach the expected gain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;
import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Host;
import host.MusicLibrary;

/**
 * Jobs 106-111: the equaliser screen drives the effects of the service's player and keeps them in its settings;
 * job 131: replay gain from the playback settings, read from the playing file's tags.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualiserJobsTest {

    private Application app;
    /**
     * The file playing now, set by play and reused by closeAndStartPlayer, so the second player
     * opens the same song.
     */
    private File song;
    private ActivityController<Activity_Equaliser> screen;
    /**
     * Always screen.get(); reopen replaces both together.
     */
    private Activity_Equaliser equaliser;
    /**
     * Reads the stored equaliser values, and the replay gain default as well.
     */
    private EqualiserSettings settings;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        new PlaySettings(app).setCrossFade(9); // one song plays on, without crossfading into the next
        play("Mira Sol/Glass Garden/02 Quiet Rooms.mp3"); // its tags carry replay gain
        // Opened after the song is playing, so it can take the effects of the service's existing
        // player.
        screen = Robolectric.buildActivity(Activity_Equaliser.class, new Intent(app, Activity_Equaliser.class)).setup();
        Host.idle();
        equaliser = screen.get();
        settings = new EqualiserSettings(app);
    }

    private void play(String path) {
        song = new File(MusicLibrary.musicFolder(), path);
        // The service is started with the song's path in INTENT_SENT_PLAY.
        app.startService(new Intent(app, Music_Service.class).putExtra("FILE_PATH_INTENT", 76546)
                .putExtra("INTENT_SENT_PLAY", song.getPath()));
        // Polls up to 100 times until the static playState is 1 and the player's current path is
        // this file; if that never happens the loop just ends, and later assertions fail.
        for (int i = 0; i < 100; i++) {
            Host.idle();
            MusicPlayer player = Host.service().getMediaPlayer();
            if (MusicPlayer.playState == 1 && player != null && song.getAbsolutePath().equals(player.currentPath)) break;
        }
    }

    /** A tap on the preference's row of the settings page. */
    private static void click(PreferenceFragment page, String key) {
        // android.R.id.list is the ListView in which a PreferenceFragment shows its preferences.
        ListView list = page.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity with the preference object; performItemClick gets the
            // index as both the position and the id.
            if (list.getItemAtPosition(i) == page.findPreference(key)) list.performItemClick(null, i, i);
        }
        Host.idle();
    }

    private PreferenceFragment playbackSettings() {
        Settings_Activity settingsScreen = Host.launch(Settings_Activity.class, new Intent(app, Settings_Activity.class));
        // Key "3" is the playback entry on the main list, matching open index 3 in the display
        // tests; clicking it brings in the page tagged Fragment_Playback.
        click((PreferenceFragment) settingsScreen.getFragmentManager().findFragmentByTag("Fragment_Main"), "3");
        return (PreferenceFragment) settingsScreen.getFragmentManager().findFragmentByTag("Fragment_Playback");
    }

    /** The gain the player's loudness enhancer applies, once the settings' background reload is done. */
    private static int gain(MusicPlayer player, int expected) {
        // Idles at most 20 times while the target gain differs; a timeout is not an error here and
        // shows up as a mismatch in the caller's assertion.
        for (int i = 0; i < 20 && player.loudnessEnhancer.getTargetGain() != expected; i++) Host.idle();
        assertTrue(player.loudnessEnhancer.getEnabled());
        return (int) player.loudnessEnhancer.getTargetGain();
    }

    /** A tap on the bar at a fraction of its width, as a finger would make it. */
    private static void tap(SeekBar bar, float fraction) {
        // Worked example: width 200 with 10 of padding each side and fraction 0.25 gives x = 10 +
        // 0.25 × 180 = 55, so 0 is the track's start and 1 its end.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make the tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        Host.idle();
    }

    private SeekBar bar(int id) {
        return equaliser.findViewById(id);
    }

    private void switchEqualiser() {
        equaliser.findViewById(R.id.equaliser_switch).performClick();
        Host.idle();
    }

    /** Leaves the screen while the song plays on, and opens it again. */
    private void reopen() {
        // The service keeps its player while the screen is destroyed, so the new screen must show
        // the values already applied.
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(Activity_Equaliser.class, new Intent(app, Activity_Equaliser.class)).setup();
        Host.idle();
        equaliser = screen.get();
    }

    /** Leaves the screen (onStop saves the effects' properties), then a new player starts the song. */
    private MusicPlayer closeAndStartPlayer() {
        screen.pause().stop().destroy();
        // A separate player from the service's own shows what a later song start reads from the
        // stored settings.
        MusicPlayer player = new MusicPlayer(app);
        player.setProgressListener(Host.service()); // the progress it reports as it plays
        // Started at position 0 on the same file as before.
        player.playAsync(Uri.fromFile(song), true, false, 0);
        return player;
    }

    @Test
    public void job106_equaliserOnOff() {
        assertSame(Host.service(), Activity_Equaliser.getMusicService(equaliser)); // bound to the running service
        assertSame(Host.service().getMediaPlayer().getEqualizer(), equaliser.getEqualizer());
        // Off by default, with the preset spinner disabled to match.
        assertFalse(equaliser.getEqualizer().getEnabled());
        assertFalse(equaliser.getPresetSpinner().isEnabled());

        switchEqualiser();
        assertTrue(equaliser.getEqualizer().getEnabled());
        assertTrue(settings.isEqualiserEnabled());
        assertTrue(equaliser.getPresetSpinner().isEnabled());
        // Switching on enables the band bars; indices 4 and 0 are the last and first of the five
        // bands.
        assertTrue(((SeekBar) equaliser.getBandSeekBars().get(4)).isEnabled());

        switchEqualiser();
        assertFalse(equaliser.getEqualizer().getEnabled());
        assertFalse(settings.isEqualiserEnabled());
        assertFalse(((SeekBar) equaliser.getBandSeekBars().get(0)).isEnabled());

        switchEqualiser();
        // Switched on a third time, so the saved state is on when the new player reads it.
        assertTrue(closeAndStartPlayer().getEqualizer().getEnabled());
    }

    @Test
    public void job107_pickPreset() {
        switchEqualiser();
        assertEquals(11, equaliser.getPresetSpinner().getCount()); // ten presets and "Custom"
        equaliser.getPresetSpinner().setSelection(7);                // Jazz
        Host.idle();
        short[] jazz = {400, 200, -200, 200, 500};
        for (short band = 0; band < 5; band++) {
            assertEquals(jazz[band], equaliser.getEqualizer().getBandLevel(band));
            // Bar progress is the band level plus 1500: Jazz's 400 shows as 1900 and its -200 as
            // 1300.
            assertEquals(jazz[band] + 1500, ((SeekBar) equaliser.getBandSeekBars().get(band)).getProgress());
        }
        assertEquals(7, settings.getEqualiserPreset());

        Equalizer again = closeAndStartPlayer().getEqualizer();
        // Bands are numbered from 1 in the properties string, so band5Level is band index 4.
        assertEquals("Equalizer;curPreset=7;numBands=5;band1Level=400;band2Level=200;band3Level=-200;"
                + "band4Level=200;band5Level=500;", settings.getEqualiserProperties());
        assertFalse(settings.isCustomPreset());
        assertEquals(500, again.getBandLevel((short) 4));
    }

    @Test
    public void job108_setBandsByHand() {
        switchEqualiser();
        // A tap at the right end puts band 0 at the top, 1500, and the next tap at the left end
        // puts band 2 at the bottom, -1500, consistent with the 1500 offset.
        tap((SeekBar) equaliser.getBandSeekBars().get(0), 1f);
        tap((SeekBar) equaliser.getBandSeekBars().get(2), 0f);
        assertEquals(1500, equaliser.getEqualizer().getBandLevel((short) 0));
        assertEquals(-1500, equaliser.getEqualizer().getBandLevel((short) 2));
        // Moving a band by hand switches the spinner to Custom.
        assertEquals("Custom", equaliser.getPresetSpinner().getSelectedItem());

        Equalizer again = closeAndStartPlayer().getEqualizer();
        assertTrue(settings.isCustomPreset());
        assertEquals("Equalizer;curPreset=0;numBands=5;band1Level=1500;band2Level=300;band3Level=-1500;"
                + "band4Level=400;band5Level=400;", settings.getEqualiserProperties()); // the others: Classical, the first preset shown
        assertEquals(1500, again.getBandLevel((short) 0));
        assertEquals(-1500, again.getBandLevel((short) 2));
        assertTrue(again.getEnabled());
    }

    @Test
    public void job109_bassBoost() {
        tap(bar(R.id.seekBar_bass_boost), 0f); // 0 turns it off
        assertFalse(equaliser.getBassBoost().getEnabled());
        assertFalse(settings.isBassBoostEnabled());
        tap(bar(R.id.seekBar_bass_boost), 1f);
        // A full-width tap gives the top strength, 1000.
        assertEquals(1000, equaliser.getBassBoost().getRoundedStrength());
        assertTrue(equaliser.getBassBoost().getEnabled());
        assertTrue(settings.isBassBoostEnabled());
        reopen();
        // After reopening, the bar reads 1000 from the state the service's player kept.
        assertEquals(1000, bar(R.id.seekBar_bass_boost).getProgress());
        assertEquals(1000, Host.service().getMediaPlayer().getBassBoost().getRoundedStrength());

        MusicPlayer again = closeAndStartPlayer();
        assertEquals("BassBoost;strength=1000", settings.getBassBoostProperties());
        assertEquals(1000, again.getBassBoost().getRoundedStrength());
        assertTrue(again.getBassBoost().getEnabled());
    }

    @Test
    public void job110_virtualiser() {
        tap(bar(R.id.seekBar_virtualiser_strength), 1f);
        assertEquals(1000, equaliser.getVirtualizer().getRoundedStrength());
        assertTrue(equaliser.getVirtualizer().getEnabled());
        assertTrue(settings.isVirtualiserEnabled());
        reopen();
        assertEquals(1000, bar(R.id.seekBar_virtualiser_strength).getProgress());
        assertEquals(1000, Host.service().getMediaPlayer().getVirtualizer().getRoundedStrength());
        MusicPlayer again = closeAndStartPlayer();
        assertEquals("Virtualizer;strength=1000", settings.getVirtualiserProperties());
        assertEquals(1000, again.getVirtualizer().getRoundedStrength());
        assertTrue(again.getVirtualizer().getEnabled());
    }

    @Test
    public void job111_pitchAndSpeed() {
        MusicPlayer playing = Host.service().getMediaPlayer();
        tap(bar(R.id.seekBar_playback_pitch), 0.75f);
        tap(bar(R.id.seekBar_playback_speed), 1f);
        int pitch = bar(R.id.seekBar_playback_pitch).getProgress();
        // A tap at three quarters lands near 150, with 2 allowed either side for rounding; pitch
        // is kept in hundredths, so 150 applies as 1.5.
        assertEquals(150, pitch, 2);
        assertEquals(pitch, settings.getPlaybackPitch());
        // Full width stores speed 200, which the player applies as 200 / 100 = 2.0.
        assertEquals(200, settings.getPlaybackSpeed());
        assertEquals(pitch / 100f, playing.currentPlayer.getPlaybackParams().getPitch(), 0.001f);
        assertEquals(2f, playing.currentPlayer.getPlaybackParams().getSpeed(), 0.001f);
        // The label shows the pitch as a float, for example Pitch 1.5 for 150.
        assertEquals("Pitch " + pitch / 100f, ((TextView) equaliser.findViewById(R.id.textView_playback_pitch)).getText().toString());

        MusicPlayer again = closeAndStartPlayer();
        assertEquals(pitch / 100f, again.currentPlayer.getPlaybackParams().getPitch(), 0.001f);
        assertEquals(2f, again.currentPlayer.getPlaybackParams().getSpeed(), 0.001f);
    }

    /** Pitch and speed chosen while paused are kept back and applied, as hundredths, when play resumes. */
    @Test
    public void pitchChosenWhilePausedAppliesOnResume() {
        MusicPlayer playing = Host.service().getMediaPlayer();
        Host.service().togglePlayPause();
        Host.idle();
        // State 2 is the value the player reports after this toggle.
        assertEquals(2, playing.getState());
        tap(bar(R.id.seekBar_playback_pitch), 0.75f);
        // While paused, the player's params keep pitch 1.0, so the choice is only stored.
        assertEquals(1f, playing.currentPlayer.getPlaybackParams().getPitch(), 0.001f);
        Host.service().togglePlayPause();
        Host.idle();
        assertEquals(1, playing.getState());
        assertEquals(settings.getPlaybackPitch() / 100f, playing.currentPlayer.getPlaybackParams().getPitch(), 0.001f);
    }

    @Test
    public void job131_replayGain() {
        MusicPlayer playing = Host.service().getMediaPlayer();
        // Replay gain is off at first, so the enhancer starts disabled.
        assertFalse(playing.loudnessEnhancer.getEnabled());
        PreferenceFragment page = playbackSettings();
        click(page, "replayGain");
        assertEquals(11, new PlaySettings(app).getReplayGain());
        assertTrue(((CheckBoxPreference) page.findPreference("replayGain")).isChecked());
        assertEquals(-650, gain(playing, -650)); // REPLAYGAIN_TRACK_GAIN -6.50 dB, in mB

        click(page, "replayGainType");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Album Gain"
        Host.idle();
        assertEquals(14, new PlaySettings(app).getReplayGainType());
        assertEquals(-725, gain(playing, -725));
        // A new player for the same song also reads album gain from the stored settings.
        assertEquals(-725, gain(closeAndStartPlayer(), -725));

        click(page, "replayGain");
        assertEquals(12, new PlaySettings(app).getReplayGain());
        assertFalse(playing.loudnessEnhancer.getEnabled());
    }

    /** A gain tag written with an upper-case unit, "-6.50 DB", reads as -650 like "-6.50 dB". */
    @Test
    public void gainTagWithUpperCaseUnitIsRead() throws Exception {
        // The edited copy goes to the cache folder, so the library file stays as it is.
        File copy = new File(app.getCacheDir(), "Quiet Rooms DB.mp3");
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(MusicLibrary.musicFolder(), "Mira Sol/Glass Garden/02 Quiet Rooms.mp3").toPath());
        // ISO-8859-1 maps each byte to one char and back unchanged, and " DB" is as long as " dB",
        // so only the unit bytes change and every offset in the file stays put.
        String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1).replace(" dB", " DB");
        java.nio.file.Files.write(copy.toPath(), text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        assertEquals(-650, new ReplayGainReader(copy.getPath()).getTrackGain());
        assertEquals(-725, new ReplayGainReader(copy.getPath()).getAlbumGain());
    }

    /** A song whose tags carry no gain plays at the default gain chosen, and heard, in the settings' dialog. */
    @Test
    public void songWithoutGainTagsPlaysAtTheDefaultGain() {
        PreferenceFragment page = playbackSettings();
        // Replay gain is turned on first, so the song without tags falls back to the default.
        click(page, "replayGain");
        play("Mira Sol/Winter Songs/01 First Snow.mp3");
        MusicPlayer playing = Host.service().getMediaPlayer();
        click(page, "replayGainDefaultValue");
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.seekBarDuration), 0.25f);
        // The bar's progress is the gain plus 1000, so a tap near a quarter, about 500, gives
        // about -500 mB.
        int chosen = ((SeekBar) dialog.findViewById(R.id.seekBarDuration)).getProgress() - 1000;
        assertEquals(-500, chosen, 10);
        // The gain is heard while the dialog is still open, before anything is saved.
        assertEquals(chosen, gain(playing, chosen));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Once the positive button is pressed, the chosen gain is stored in the replay gain
        // properties.
        assertEquals(chosen, settings.getReplayGainProperties());
        assertEquals(chosen, gain(closeAndStartPlayer(), chosen));
    }
}
