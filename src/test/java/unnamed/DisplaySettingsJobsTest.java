/*
 * Robolectric tests that change one display, theme or artwork preference through the
 * SettingsScreens helpers and then check two things: the stored value, read back through a new
 * settings object, and its effect on a screen that uses it. Each test gets the application from
 * Host.start and opens the settings activity, in some tests over a paused main screen. Each main
 * screen built through mainScreen is recorded so tearDown can destroy it. After each interaction
 * the tests call Host.idle or Host.frames so queued main-looper work runs before the assertions.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.Activities.Settings_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Jobs 112–127: the display, themes and artwork screens, each setting read back by the screens that use it. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsJobsTest {

    /**
     * The application from Host.start; intents, settings readers and Robolectric shadows are all
     * built from it.
     */
    private Application app;
    /**
     * The settings activity the tests act on; each call to openSettings replaces it.
     */
    private Settings_Activity settings;
    /**
     * The paused main screen under the settings, set only when openSettings is passed true;
     * mainScreenRestarts and the tests that read it need that.
     */
    private ActivityController<Activity_Main_ViewPager> behind;
    /**
     * JUnit builds a new instance for each test, so this list starts empty per test and holds
     * every screen mainScreen built, behind included.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    /** Closes the main screens, whose receivers would otherwise outlive the test in LocalBroadcastManager. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            // The controller calls chain because each returns the controller, taking the screen
            // through the lifecycle in order.
            screen.pause().stop().destroy();
        }
    }

    private ActivityController<Activity_Main_ViewPager> mainScreen() {
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // returned screen is on show and its views can be queried.
        ActivityController<Activity_Main_ViewPager> screen = Robolectric.buildActivity(Activity_Main_ViewPager.class).setup();
        opened.add(screen);
        // Idling lets work the screen posted while starting finish before callers look at its
        // views.
        Host.idle();
        return screen;
    }

    /** The main screen stays open under the settings, as when the user opens them from its drawer. */
    private void openSettings(boolean overMainScreen) {
        if (overMainScreen) {
            // Left paused, as another activity covering it would leave it, so mainScreenRestarts
            // can resume it later.
            behind = mainScreen().pause();
        }
        // Launched after the optional main screen, so the settings activity is the one on top.
        settings = SettingsScreens.launch(app);
    }

    /** Back on the main screen: it restarts itself when a setting it was built with has changed. */
    private boolean mainScreenRestarts() {
        // Resumes the screen beneath and idles, so whatever it does on resume, including finishing
        // and starting a new copy of itself, has happened before the checks.
        behind.resume();
        Host.idle();
        // getNextStartedActivity returns the next intent the application shadow recorded, or null
        // when none was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        // A restart counts only when the old screen is finishing and the started intent targets
        // the same activity class; either one alone gives false.
        return behind.get().isFinishing() && next != null
                && Activity_Main_ViewPager.class.getName().equals(next.getComponent().getClassName());
    }

    /** Each entry of the main list opens its own screen over the list; Back returns to the list. */
    @Test
    public void everyEntryOfTheMainListOpensItsScreen() {
        openSettings(false);
        // The expected classes follow the main list's order, so open(settings, i) must give
        // screens[i]; adding or moving an entry means updating this array.
        Class<?>[] screens = {DisplaySettingsFragment.class, ThemesSettingsFragment.class, ArtworkSettingsFragment.class,
                PlaybackSettingsFragment.class, HeadsetSettingsFragment.class, AudioFocusSettingsFragment.class,
                ScrobblingSettingsFragment.class, NotificationSettingsFragment.class, ServiceSettingsFragment.class,
                AudioDatabaseSettingsFragment.class, BackupRestoreSettingsFragment.class};
        for (int i = 0; i < screens.length; i++) {
            PreferenceFragment screen = open(settings, i);
            assertEquals(screens[i], screen.getClass());
            // A count above zero shows the screen really loaded its preferences rather than
            // opening empty.
            assertTrue(screen.getPreferenceScreen().getPreferenceCount() > 0);
            settings.onBackPressed();
            // Checked on each pass, so a screen that fails to return to the list is caught at the
            // entry that broke it.
            assertEquals("Fragment_Main", settings.currentFragment);
        }
    }

    @Test
    public void job112_defaultStartTab() {
        openSettings(false);
        // Picks index 2 of the tab choices; both the stored name and the pager's starting page
        // must follow it, so index 2 is the albums tab here.
        pick(open(settings, 0), "defaultTabs", 2);
        assertEquals("FRAGMENT_ALBUMS", new DisplaySettings(app).getDefaultTab());
        // A new main screen is built so the check sees a screen created after the change.
        assertEquals(2, ((ViewPager) mainScreen().get().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void job113_hideAndReorderTabs() {
        openSettings(true);
        tap(open(settings, 0), "enabledTabs");
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the landscape test scrolls before clicking.
        RecyclerView rows = dialog().findViewById(R.id.recyclerView_custom_alert_dialog_modify_tabs);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick(); // Genres off: it moves to the end
        Host.idle();
        yes();
        // The whole stored order is compared element by element, so any change to how a turned-off
        // tab is stored means updating this array.
        assertArrayEquals(new Integer[]{0, 1, 2, 999, 3, 4, 5}, new DisplaySettings(app).getFragmentOrder());
        // Tab order is among the settings the main screen was built with, so going back to it must
        // restart it.
        assertTrue(mainScreenRestarts());
    }

    /** On a screen that shows only some rows, each row keeps showing its own tab when two tabs at the end are turned off. */
    @Test
    public void job113_hideTwoTabsAtTheEnd() {
        // The landscape qualifier makes the dialog show only some rows; the leading plus adds to
        // the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        openSettings(false);
        tap(open(settings, 0), "enabledTabs");
        RecyclerView rows = dialog().findViewById(R.id.recyclerView_custom_alert_dialog_modify_tabs);
        // Scrolling to the last position lays out the bottom rows, so positions 5 and 4 have view
        // holders to click.
        rows.scrollToPosition(6);
        Host.idle();
        rows.findViewHolderForAdapterPosition(5).itemView.performClick(); // Playlists off
        Host.idle();
        rows.findViewHolderForAdapterPosition(4).itemView.performClick(); // Folders off
        Host.idle();
        // Rows are read from the bottom up and each is put in front, so the string reads top to
        // bottom at the end, Songs first.
        String shown = "";
        for (int i = 6; i >= 0; i--) {
            // A row off screen has no view holder; scrolling up one row height and running a frame
            // brings the next row into layout, with getChildAt(0) the topmost laid-out row.
            while (rows.findViewHolderForAdapterPosition(i) == null) { // the user scrolls up a row
                rows.scrollBy(0, -rows.getChildAt(0).getHeight());
                Host.frames(1);
            }
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            // Each row adds its label, then + when its checkbox is checked or - when not, then a
            // comma.
            shown = ((TextView) row.findViewById(R.id.textView_view_holder_modify_tabs)).getText()
                    + (((CheckBox) row.findViewById(R.id.checkBox_view_holder_modify_tabs)).isChecked() ? "+," : "-,") + shown;
        }
        // The two tabs turned off sit unchecked at the end, and every row scrolled back into view
        // still shows its own tab and state.
        assertEquals("Songs+,Artists+,Albums+,Genres+,Smartlists+,Playlists-,Folders-,", shown);
    }

    @Test
    public void job114_transparentBars() {
        openSettings(false);
        // FLAG_TRANSLUCENT_STATUS is a single bit, so masking the flags with it gives either the
        // flag or 0.
        int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        assertEquals(translucent, settings.getWindow().getAttributes().flags & translucent);
        tap(open(settings, 0), "transparency");
        assertEquals(0, new DisplaySettings(app).getStatusNavTransparency());
        // Checked on a newly launched settings activity rather than on the one already open.
        assertEquals(0, SettingsScreens.launch(app).getWindow().getAttributes().flags & translucent);
    }

    @Test
    public void job115_scrollingTitles() {
        openSettings(false);
        tap(open(settings, 0), "scrollText");
        assertEquals(0, new DisplaySettings(app).getScrollingText());
        // A TextView must be selected for a marquee to scroll, so the sliding panel's title being
        // selected is the visible effect checked for stored value 0.
        assertTrue(mainScreen().get().findViewById(R.id.textView_song_title_sliding_panel).isSelected());
    }

    @Test
    public void job116_shuffleButton() {
        openSettings(true);
        // The button is found on the paused screen beneath, so the check sees a live screen react
        // without a restart.
        View shuffle = behind.get().findViewById(R.id.button_floating_action_button_viewpager);
        assertEquals(View.VISIBLE, shuffle.getVisibility());
        tap(open(settings, 0), "displayShuffle");
        assertEquals(18, new DisplaySettings(app).getDisplayShuffleFab());
        // Runs main-looper tasks due within the next second; a plain idle would not run delayed
        // tasks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Only not visible is required, so both INVISIBLE and GONE pass.
        assertTrue(shuffle.getVisibility() != View.VISIBLE);
    }

    @Test
    public void job117_offScreenPageLimit() {
        openSettings(true);
        // Choice index 1 stores a limit of 2, and the pager on the screen beneath takes that limit
        // without being rebuilt.
        pick(open(settings, 0), "pageLimit", 1);
        assertEquals(2, new DisplaySettings(app).getOffScreenPageLimit());
        assertEquals(2, ((ViewPager) behind.get().findViewById(R.id.pager)).getOffscreenPageLimit());
    }

    @Test
    public void job118_audioVisualiserAsksForTheMicrophone() {
        // With the permission denied first, turning the visualiser on has to go through a
        // permission request.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openSettings(false);
        PreferenceFragment display = open(settings, 0);
        tap(display, "audioVisualiser");
        // 3 is the request code the settings screen uses here; the result below is delivered with
        // the same code.
        assertEquals(3, shadowOf(settings).getLastRequestedPermission().requestCode);
        // Granting on the shadow before the result keeps later permission checks consistent with
        // the PERMISSION_GRANTED passed in.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        settings.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(11, new DisplaySettings(app).getAudioVisualiser());
        assertTrue(((CheckBoxPreference) display.findPreference("audioVisualiser")).isChecked());
        // A new main screen shows the visualiser view once the setting is on and the microphone is
        // allowed.
        assertEquals(View.VISIBLE, mainScreen().get().findViewById(R.id.audioVisualiserView).getVisibility());
    }

    /** A refused microphone turns the visualiser back off. */
    @Test
    public void visualiserStaysOffWhenTheMicrophoneIsRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openSettings(false);
        PreferenceFragment display = open(settings, 0);
        tap(display, "audioVisualiser");
        settings.onRequestPermissionsResult(3, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denied result leaves stored value 12 and an unchecked box, the opposite of the
        // granted case's 11.
        assertEquals(12, new DisplaySettings(app).getAudioVisualiser());
        assertFalse(((CheckBoxPreference) display.findPreference("audioVisualiser")).isChecked());
    }

    /** Stored on but shown off for want of the microphone: tapping the switch turns it on and asks. */
    @Test
    public void visualiserShownOffWithoutTheMicrophoneTurnsOnWhenTapped() {
        // Stores 11, the value the granted case ends with, before the screen opens; with the
        // permission denied, the box must still open unchecked.
        new DisplaySettings(app).setAudioVisualiser(11);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openSettings(false);
        PreferenceFragment display = open(settings, 0);
        assertFalse(((CheckBoxPreference) display.findPreference("audioVisualiser")).isChecked());
        tap(display, "audioVisualiser");
        assertEquals(11, new DisplaySettings(app).getAudioVisualiser());
        assertTrue(((CheckBoxPreference) display.findPreference("audioVisualiser")).isChecked());
        // The tap keeps 11 and asks again with the same request code 3.
        assertEquals(3, shadowOf(settings).getLastRequestedPermission().requestCode);
    }

    @Test
    public void job119_swipeArtToSkip() {
        openSettings(true);
        tap(open(settings, 0), "swipeGesture");
        assertEquals(14, new DisplaySettings(app).getSwipeToSkip());
        assertTrue(mainScreenRestarts());
    }

    @Test
    public void job120_optimisedScrolling() {
        openSettings(false);
        tap(open(settings, 0), "optimisedScrolling");
        assertEquals(15, new DisplaySettings(app).getOptimisedScrolling());
        RecyclerView list = new RecyclerView(app);
        // A stand-alone adapter over an unattached RecyclerView is enough to reach its scroll
        // tracker; no main screen is needed.
        SongsAdapter songs = new SongsAdapter(app, new Songs(app), new android.support.v7.widget.LinearLayoutManager(app), list);
        songs.scrollTracker.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_SETTLING); // a fling starts
        // With optimised scrolling stored as 15, a fling must stop images from loading.
        assertFalse(songs.loadImages);
    }

    @Test
    public void job121_lightTheme() {
        openSettings(true);
        // Index 1 of the main list is the themes screen, as the first test's array fixes.
        tap(open(settings, 1), "darkTheme");
        assertEquals(0, new ThemePreferences(app).getTheme());
        assertTrue(mainScreenRestarts());
        // The newly launched settings activity records the theme it used in the static field read
        // next.
        SettingsScreens.launch(app);
        assertEquals(0, Settings_Activity.theme);
    }

    /** Picks the first palette colour, darkens it three steps on the shade slider and saves it. */
    private int pickColour(String key) {
        tap(open(settings, 1), key);
        RecyclerView swatches = dialog().findViewById(R.id.recyclerView_custom_alert_dialog_colour_picker);
        // Position 0 is the first swatch; its colour is read back below as paletteRed.
        swatches.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.idle();
        SeekBar shade = dialog().findViewById(R.id.seekBarColour);
        for (int i = 0; i < 3; i++) {
            // Each DPAD_RIGHT press moves the shade slider one step.
            shade.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        yes();
        int red = new ThemePreferences(app).paletteRed;
        // One darkenColor call per key press, so three presses give three nested calls; changing
        // the loop count means changing the nesting.
        return UiUtils.darkenColor(UiUtils.darkenColor(UiUtils.darkenColor(red)));
    }

    @Test
    public void job122_primaryColour() {
        openSettings(false);
        int shade = pickColour("primaryColour");
        ThemePreferences theme = new ThemePreferences(app);
        // The parent colour is the swatch as picked, while the primary colour is its darkened
        // shade.
        assertEquals(theme.paletteRed, theme.getParentPrimaryColour());
        assertEquals(shade, theme.getPrimaryColour());
        View toolbar = settings.findViewById(R.id.toolbar);
        // The open settings toolbar takes the new shade at once, read from its ColorDrawable
        // background.
        assertEquals(shade, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void job123_accentColour() {
        openSettings(false);
        int shade = pickColour("accentColour");
        ThemePreferences theme = new ThemePreferences(app);
        assertEquals(theme.paletteRed, theme.getParentAccentColour());
        assertEquals(shade, theme.getAccentColour());
        settings.onBackPressed();
        // After Back, the main list must hold the new shade in its accentColour field.
        assertEquals(shade, ((MainSettingsFragment) settings.getFragmentManager().findFragmentByTag("Fragment_Main")).accentColour);
    }

    /** The player colours itself from a red cover; returns the colour its progress text takes. */
    private int colourFromRedCover() {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        TextView progress = Base_Activity.getTrackProgressText(behind.get());
        // Black is set as a marker: the wait ends when the colour changes from it, so the result
        // is the colour applied from the cover and not a leftover.
        progress.setTextColor(Color.BLACK);
        Base_Activity.callApplyDrawableAsync(behind.get(), new BitmapDrawable(app.getResources(), red));
        // The drawable is applied asynchronously, hence the wait instead of an immediate read.
        SettingsScreens.until(() -> progress.getCurrentTextColor() != Color.BLACK);
        return progress.getCurrentTextColor();
    }

    @Test
    public void job124_coloursFromAlbumArt() {
        openSettings(true);
        int accent = new ThemePreferences(app).getAccentColour();
        // With the default palette type, the red cover gives a colour that differs from the
        // accent.
        assertTrue(colourFromRedCover() != accent);
        tap(open(settings, 1), "paletteType");
        assertEquals(0, new ThemePreferences(app).getPaletteType());
        // With palette type 0 stored, the cover no longer sets the colour and the accent is used
        // instead.
        assertEquals(accent, colourFromRedCover());
    }

    @Test
    public void job125_stretchArtwork() {
        openSettings(false);
        // Index 2 of the main list is the artwork screen.
        tap(open(settings, 2), "centerCrop");
        assertEquals(1, new ArtworkSettings(app).getArtworkDisplayMode());
        ImageView art = mainScreen().get().findViewById(R.id.imageView_album_art);
        // Stored mode 1 shows as FIT_XY on the new main screen's album art.
        assertEquals(ImageView.ScaleType.FIT_XY, art.getScaleType());
    }

    @Test
    public void job126_embeddedArtwork() {
        openSettings(false);
        tap(open(settings, 2), "embeddedArtwork");
        assertEquals(2, new ArtworkSettings(app).getArtworkSource());
    }

    @Test
    public void job127_artistPicturesOnWifiOnly() {
        openSettings(false);
        tap(open(settings, 2), "networkType");
        assertEquals(4, new ArtworkSettings(app).getNetworkType());
        // Clearing first means any service found below was started by the task.
        shadowOf(app).clearStartedServices();
        // Run directly on the test thread, so any service it would start is recorded before the
        // check.
        new ArtistImageDownloadTask(null, app, "Mira Sol").run();
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
