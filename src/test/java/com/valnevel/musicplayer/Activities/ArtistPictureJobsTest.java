/*
 * Checks artist pictures end to end. setUp starts Host and a LastFmStandIn server fed with
 * pictures written under the cache directory, and tearDown stops it, so each test has its own
 * server. Pictures are told apart by colour: saved reads the file ArtworkLocator finds, and shown
 * reads the bitmap Glide puts in a view. Both compare the result with COLOURS. Helpers pump the
 * main looper in 16 ms frames and poll at most 40 times for views, files or finishing screens. The
 * tests then drive the settings, the artists page, the artist screen and the image downloader.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Artist_Image_Download_Service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import host.Host;
import host.LastFmStandIn;
import unnamed.ArtistsListFragment;
import unnamed.ArtworkLocator;
import unnamed.UiUtils;

/**
 * Jobs 53, 91, 104-105 and 151: artist pictures from last.fm (its stand-in, host.LastFmStandIn, reached
 * through the JVM's HTTP proxy setting), saved where ArtworkLocator looks and shown by the lists and screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistPictureJobsTest {

    /**
     * ARTISTS and COLOURS share the artist index: COLOURS[a][c] is the colour of candidate picture
     * c for ARTISTS[a]. The tests expect MIRA in row 0 of the artists page and LANTERNS in row 1.
     */
    private static final String LANTERNS = LastFmStandIn.ARTISTS[0], MIRA = LastFmStandIn.ARTISTS[1];
    private static final int[][] COLOURS = LastFmStandIn.COLOURS;

    private Application app;
    private LastFmStandIn lastFm;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        lastFm = LastFmStandIn.start(LastFmStandIn.writePictures(new File(app.getCacheDir(), "lastfm")));
    }

    @After
    public void tearDown() {
        lastFm.stop();
    }

    /** The picture Glide puts in the view once it is not the one given; it cross-fades from the last. */
    private static Drawable loaded(ImageView view, Drawable not) {
        // Layer 1 of a TransitionDrawable is the picture being faded to. Passing the drawable
        // already shown as not makes the loop wait for a different one, while null accepts the
        // first Glide bitmap. It gives up after 40 frames.
        for (int i = 0; i < 40; i++) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof TransitionDrawable) drawable = ((TransitionDrawable) drawable).getDrawable(1);
            if (drawable instanceof GlideBitmapDrawable && drawable != not) return drawable;
            frames(1);
        }
        throw new AssertionError("no new picture in the view");
    }

    /** The colour of the picture an image view shows (Glide cross-fades to it from the placeholder). */
    private static int shown(ImageView view) {
        Bitmap bitmap = ((GlideBitmapDrawable) loaded(view, null)).getBitmap();
        // The centre pixel is masked with 0xFFFFFF to drop alpha, so it compares with the RGB
        // values in COLOURS.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /** The colour of the artist's saved picture, once it is where ArtworkLocator looks; -1 if none comes. */
    private int saved(String artist) {
        // Polls up to 40 idle passes for the file, then looks once more. It returns -1 rather than
        // throwing, so the caller's assertEquals shows which colour was expected.
        for (int i = 0; i < 40 && new ArtworkLocator(app).findImagePath(artist) == null; i++) Host.idle();
        String path = new ArtworkLocator(app).findImagePath(artist);
        if (path == null) return -1;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap.getPixel(1, 1) & 0xFFFFFF;
    }

    /** Display frames 16 ms apart, each followed by idle(), as vsync paces them. */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Advancing the clock 16 ms runs the frame callbacks due by then. Host.idle then runs
            // the work they posted.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Host.idle();
        }
    }

    private static void waitFor(RecyclerView grid, int count) {
        // Stops once at least count rows exist and no adapter update is pending, or after 40
        // frames. It never fails by itself; callers assert afterwards.
        for (int i = 0; i < 40 && (grid.getChildCount() < count || grid.hasPendingAdapterUpdates()); i++) frames(1);
    }

    private Activity_Image_Downloader downloader(String artist) {
        Activity_Image_Downloader screen = Host.launch(Activity_Image_Downloader.class,
                new Intent(app, Activity_Image_Downloader.class).putExtra("ARTIST_NAME", artist));
        // A known artist yields two candidate pictures, so the screen is returned once both rows
        // are bound.
        waitFor(candidates(screen), 2);
        return screen;
    }

    private static RecyclerView candidates(Activity_Image_Downloader screen) {
        return screen.findViewById(R.id.recyclerView_image_downloader);
    }

    private static int candidateShown(Activity_Image_Downloader screen, int position) {
        return shown(candidates(screen).getChildAt(position).findViewById(R.id.imageView_view_holder_image_downloader));
    }

    /** Taps "set" under the candidate picture and waits for the download to end the screen. */
    private static void choose(Activity_Image_Downloader screen, int position) {
        candidates(screen).getChildAt(position).findViewById(R.id.button_view_holder_image_downloader).performClick();
        // Setting a picture downloads it and finishes the screen. The loop waits up to 40 idle
        // passes for that.
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) Host.idle();
    }

    private static void search(Activity_Image_Downloader screen, String query) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(
                toolbar.getMenu().findItem(R.id.action_image_downloader_search));
        // Passing true submits the query, as pressing search on the keyboard does.
        searchView.setQuery(query, true);
        Host.idle();
    }

    /** The artists page of the main screen, with its rows bound. */
    private RecyclerView artistsPage() {
        Activity_Main_ViewPager main = Host.launch(Activity_Main_ViewPager.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The pager's fragments and their rows appear over several frames. Each pass looks for an
        // ArtistsListFragment whose list already has rows, and the helper fails after 40 frames.
        for (int i = 0; i < 40; i++) {
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                RecyclerView rows = page instanceof ArtistsListFragment && page.getView() != null
                        ? (RecyclerView) page.getView().findViewById(R.id.recyclerView_fragment_artists) : null;
                if (rows != null && rows.getChildCount() > 0) return rows;
            }
            frames(1);
        }
        throw new AssertionError("no artists page");
    }

    private static void onWifi(Context context, boolean wifi) {
        // Reports a connected active network of the given type. This is what the Wi-Fi-only
        // download setting is checked against.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI
                        : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A tap on the preference's row of a settings page. */
    private static void click(Settings_Activity settings, String page, String key) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag(page);
        ListView rows = fragment.getView().findViewById(android.R.id.list);
        // The row is matched by identity with the Preference object. performItemClick then acts as
        // a tap on that row, with no view needed.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) == fragment.findPreference(key)) rows.performItemClick(null, i, i);
        }
        Host.idle();
    }

    private static int row(RecyclerView page, int position, int imageId) {
        // The row may not be bound until some frames after a scroll, so this waits up to 40 frames
        // for its view holder.
        for (int i = 0; i < 40 && page.findViewHolderForAdapterPosition(position) == null; i++) frames(1);
        return shown((ImageView) page.findViewHolderForAdapterPosition(position).itemView.findViewById(imageId));
    }

    @Test
    public void job53_artistPicturesInTheList() {
        Settings_Activity settings = Host.launch(Settings_Activity.class, new Intent(app, Settings_Activity.class));
        click(settings, "Fragment_Main", "2");             // Artwork
        click(settings, "Fragment_Artwork", "networkType"); // download artist images on Wi-Fi only
        onWifi(app, false); // Wi-Fi only, on the mobile network: nothing is fetched
        artistsPage();
        Host.idle();
        assertNull(new ArtworkLocator(app).findImagePath(MIRA));

        onWifi(app, true);
        RecyclerView list = artistsPage(); // one row shows at a time on this narrow screen
        assertEquals(COLOURS[1][0], saved(MIRA));
        // LANTERNS' picture is checked only after its row is scrolled into view.
        list.scrollToPosition(1);
        assertEquals(COLOURS[0][0], saved(LANTERNS));

        // A new artists page reads the saved files, so each row should show candidate 0 of its
        // artist.
        list = artistsPage();
        assertEquals(COLOURS[1][0], row(list, 0, R.id.imageView_view_holder_artists_list_artwork));
        list.scrollToPosition(1);
        assertEquals(COLOURS[0][0], row(list, 1, R.id.imageView_view_holder_artists_list_artwork));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp") // wide enough for the artists grid: both artists show
    public void job151_fetchMissingArtistPicturesInBackground() {
        // No setting or network state is changed here: opening the page alone must fetch both
        // pictures.
        artistsPage();
        assertEquals(COLOURS[1][0], saved(MIRA));
        assertEquals(COLOURS[0][0], saved(LANTERNS));
        RecyclerView grid = artistsPage();
        assertEquals(COLOURS[1][0], row(grid, 0, R.id.imageView_view_holder_artists_grid_art));
        assertEquals(COLOURS[0][0], row(grid, 1, R.id.imageView_view_holder_artists_grid_art));
    }

    /** last.fm doesn't know the artist: the fetch leaves the artist's folder empty. */
    @Test
    public void unknownArtistGetsNoPicture() {
        File folder = new File(UiUtils.getArtistThumbnailsDirectory(), "Nobody Known");
        // The service is started directly with a name the server does not know. The test waits for
        // the target folder to appear, then expects it to be empty.
        app.startService(new Intent(app, Artist_Image_Download_Service.class).putExtra("ARTIST_NAME", "Nobody Known")
                .putExtra("FILE_PATH", folder.getPath()));
        for (int i = 0; i < 40 && !folder.isDirectory(); i++) Host.idle();
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
        assertNull(new ArtworkLocator(app).findImagePath("Nobody Known"));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void job91_chooseNewArtistPicture() {
        // The artist screen's parallax header asks for a new layout on every frame: frames are paced
        ShadowChoreographer.setPaused(true);
        artistsPage();
        saved(MIRA);
        saved(LANTERNS); // the background fetch gave each artist its first picture
        RecyclerView grid = artistsPage();
        for (int a = 0; a < 2; a++) {
            // 1 - a maps loop index to grid row. With a = 0 it taps row 1 (LANTERNS, ARTISTS[0]);
            // with a = 1 it taps row 0 (MIRA, ARTISTS[1]).
            grid.findViewHolderForAdapterPosition(1 - a).itemView.performClick();
            ActivityController<Activity_Single_Artist> artistScreen =
                    Robolectric.buildActivity(Activity_Single_Artist.class, shadowOf(app).getNextStartedActivity()).setup();
            frames(3);
            ImageView header = artistScreen.get().findViewById(R.id.imageView_single_artist_parallax);
            // The header's current picture is kept so the check after returning can wait for a
            // different one.
            Drawable before = loaded(header, null);

            artistScreen.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_image_downloader_artists_activity));
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(LastFmStandIn.ARTISTS[a], chooser.getStringExtra("ARTIST_NAME"));
            // The artist screen is paused and stopped as if the chooser covered it. It is brought
            // back to the foreground after the choice.
            artistScreen.pause().stop();
            Activity_Image_Downloader screen = Host.launch(Activity_Image_Downloader.class, chooser);
            waitFor(candidates(screen), 2);
            // Choosing candidate 1 moves the saved colour from COLOURS[a][0] to COLOURS[a][1].
            choose(screen, 1);
            assertEquals(COLOURS[a][1], saved(LastFmStandIn.ARTISTS[a]));
            // back on the artist screen, the header loads the new file (Glide crops it to the header:
            // under Robolectric's legacy graphics a crop has no pixels to compare)
            artistScreen.restart().start().resume();
            loaded(header, before);
        }
        grid = artistsPage();
        // Both grid rows now show candidate 1 of their artist.
        assertEquals(COLOURS[1][1], row(grid, 0, R.id.imageView_view_holder_artists_grid_art));
        assertEquals(COLOURS[0][1], row(grid, 1, R.id.imageView_view_holder_artists_grid_art));
    }

    @Test
    public void job104_findCandidatePictures() {
        Activity_Image_Downloader screen = downloader(LANTERNS); // by name, from the artist screen
        assertEquals(2, candidates(screen).getChildCount());
        assertEquals(COLOURS[0][0], candidateShown(screen, 0));
        assertEquals(COLOURS[0][1], candidateShown(screen, 1));

        search(screen, MIRA);
        waitFor(candidates(screen), 2);
        // The second search replaces the list: getItems holds the two candidates found for MIRA.
        assertEquals(2, screen.getItems().size());
        assertEquals(COLOURS[1][0], candidateShown(screen, 0));
        assertEquals(COLOURS[1][1], candidateShown(screen, 1));
    }

    @Test
    public void unknownArtistSearchEndsInNoResults() {
        Activity_Image_Downloader screen = downloader(LANTERNS);
        search(screen, "Nobody Known");
        // Waits up to 40 idle passes for the earlier candidates to be cleared. The empty list and
        // the toast show the unknown name found nothing.
        for (int i = 0; i < 40 && candidates(screen).getChildCount() > 0; i++) Host.idle();
        assertEquals(0, candidates(screen).getChildCount());
        assertEquals(app.getString(R.string.ARTISTS_no_search_results), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void job105_setChosenPicture() {
        // Each artist's chooser is opened directly, and candidate 1 is set. The test checks that
        // the screen finishes, the toast appears and the colour is saved, and finally checks the
        // grid.
        for (int a = 0; a < 2; a++) {
            Activity_Image_Downloader screen = downloader(LastFmStandIn.ARTISTS[a]);
            choose(screen, 1);
            assertTrue(screen.isFinishing());
            assertEquals(app.getString(R.string.ARTISTS_image_set), ShadowToast.getTextOfLatestToast());
            assertEquals(COLOURS[a][1], saved(LastFmStandIn.ARTISTS[a]));
        }
        RecyclerView grid = artistsPage();
        assertEquals(COLOURS[1][1], row(grid, 0, R.id.imageView_view_holder_artists_grid_art));
        assertEquals(COLOURS[0][1], row(grid, 1, R.id.imageView_view_holder_artists_grid_art));
    }
}
