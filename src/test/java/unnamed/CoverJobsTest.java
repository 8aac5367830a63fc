/*
 * Checks that the known album cover reaches each place that shows artwork. Those places are the
 * list rows, the album, artist and genre headers, the drawer header and album art pages, the
 * player colour, the notification, the widget and the embedded-artwork path. Each test starts the
 * host app, opens the main pager screen, and moves by tapping rows and opening the activities
 * their intents name. The drawable each image view ends up with is unwrapped down to its bitmap,
 * and its centre pixel is compared with one colour constant. EmbeddedPictures is installed as a
 * shadow for the whole class and native graphics mode is used, so real bitmap pixels can be read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.Activities.Activity_Single_Artist;
import com.valnevel.musicplayer.Activities.Activity_Single_Genre;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Widgets.NormalWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import host.EmbeddedPictures;
import host.Host;

/**
 * Covers (issue 4): the album "Harbour Lights" has a known picture, one colour, embedded in "Night Ferry"
 * and served as the provider's album art; each test finds that picture's pixels where the code puts it.
 * The colours match exactly only because Glide reads GlideConfiguration from the manifest (ARGB_8888;
 * Glide's own default, RGB_565, changes them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EmbeddedPictures.class)
public class CoverJobsTest {

    /**
     * The known picture's single colour as an ARGB int; since the picture has one colour, any
     * pixel of a correct bitmap equals it.
     */
    private static final int COVER = 0xff2f6f9f;
    private Application app;
    /**
     * Set by launchMain and read by open, openPaced and the playlist test, so launchMain must run
     * before them.
     */
    private Activity_Main_ViewPager main;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    private Activity_Main_ViewPager launchMain() {
        return main = Host.launch(Activity_Main_ViewPager.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The centre pixel of the bitmap the view shows, under Glide's cross-fade and squaring wrappers. */
    private static int shown(ImageView view) {
        Drawable d = view.getDrawable();
        // Replaces a layer drawable with its top layer, which is the last one, or any wrapper with
        // its current drawable, until neither applies. For example, a cross-fade layer whose last
        // layer is a bitmap drawable ends after one step.
        while (d instanceof LayerDrawable || d.getCurrent() != d) {
            d = d instanceof LayerDrawable ? ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1) : d.getCurrent();
        }
        // Any drawable left that is neither of these two bitmap types fails the cast here and so
        // fails the test.
        Bitmap bitmap = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : ((BitmapDrawable) d).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first and idling lets the adapter bind the row;
        // findViewHolderForAdapterPosition gives no holder for a position that is not laid out.
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row and starts the screen its intent names. */
    private <T extends Activity> T open(View row, Class<T> screen) {
        row.performClick();
        Host.idle();
        // Launches the requested screen with the intent the tap sent from main, so main must be
        // the activity the row belongs to.
        return Host.launch(screen, shadowOf(main).getNextStartedActivity());
    }

    /** As open, with display frames paced by the clock, as vsync paces them: these headers lay out again on every frame. */
    private <T extends Activity> T openPaced(View row, Class<T> screen) {
        row.performClick();
        Host.idle();
        // Pausing the choreographer makes frames arrive only as the looper clock advances. The
        // loop then steps the clock four times by 16 ms, idling after each step.
        ShadowChoreographer.setPaused(true);
        T opened = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int frame = 0; frame < 4; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Host.idle();
        }
        return opened;
    }

    /** Plays "Harbour Lights" from its album screen: every song of the queue has the album's cover. */
    private Activity_Single_Album playHarbourLights() {
        // Row 1 of the albums list is Harbour Lights; the floating button on its screen plays the
        // album, and the service's track album confirms the queue before the test goes on.
        Activity_Single_Album album = open(row(launchMain().findViewById(R.id.recyclerView_fragment_albums), 1), Activity_Single_Album.class);
        album.findViewById(R.id.button_single_album_fab).performClick();
        Host.idle();
        assertEquals("Harbour Lights", Host.service().getTrackAlbum());
        return album;
    }

    /** The artist picture a download would have saved: the known cover as the artist's Image.png. */
    private void saveArtistPicture() throws Exception {
        // Builds the artist's picture file inside the thumbnails directory, and creates the parent
        // folders first because Files.copy does not create them.
        File picture = new File(UiUtils.getArtistThumbnailsDirectory(), "The Lanterns/Image.png");
        picture.getParentFile().mkdirs();
        // Asks the media provider for the album_art path of Harbour Lights and copies that file,
        // so the artist picture has exactly the cover's pixels.
        try (Cursor album = app.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"album_art"}, "album=?", new String[]{"Harbour Lights"}, null)) {
            album.moveToFirst();
            Files.copy(new File(album.getString(0)).toPath(), picture.toPath());
        }
    }

    @Test
    public void job53_artistPictureInTheArtistsList() throws Exception {
        saveArtistPicture();
        View artist = row(launchMain().findViewById(R.id.recyclerView_fragment_artists), 1);
        assertEquals(COVER, shown(artist.findViewById(R.id.imageView_view_holder_artists_list_artwork)));
    }

    @Test
    public void job53_songAlbumAndPlaylistRowsShowTheCover() {
        // Row 3 of the songs list is Night Ferry, which the title check confirms before its
        // thumbnail is read.
        View song = row(launchMain().findViewById(R.id.recyclerView_fragment_songs), 3);
        assertEquals("Night Ferry", ((TextView) song.findViewById(R.id.textView_view_holder_songs_list_title)).getText());
        assertEquals(COVER, shown(song.findViewById(R.id.imageView_view_holder_songs_list)));
        assertEquals(COVER, shown(row(main.findViewById(R.id.recyclerView_fragment_albums), 1).findViewById(R.id.imageView_view_holder_albums_list_artwork)));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(6);
        Host.idle();
        View smartlists = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof PlaylistsFragment && ((PlaylistsFragment) page).smartListMode) smartlists = page.getView();
        }
        // Opens row 2 of the smart lists and reads the thumbnail in row 3 of that playlist.
        Activity_Single_Playlist added = open(row(smartlists.findViewById(R.id.recyclerView_fragment_playlists), 2), Activity_Single_Playlist.class);
        assertEquals(COVER, shown(row(added.findViewById(R.id.recyclerView_fragment_playlist), 3).findViewById(R.id.imageView_view_holder_songs_playlist_list)));
    }

    @Test
    public void job82_albumScreenShowsItsCover() {
        Activity_Single_Album album = open(row(launchMain().findViewById(R.id.recyclerView_fragment_albums), 1), Activity_Single_Album.class);
        assertEquals(COVER, shown(album.findViewById(R.id.imageView_single_album_parallax)));
    }

    @Test
    public void job88_artistScreenShowsThePicture() throws Exception {
        saveArtistPicture();
        Activity_Single_Artist artist = openPaced(row(launchMain().findViewById(R.id.recyclerView_fragment_artists), 1), Activity_Single_Artist.class);
        assertEquals(COVER, shown(artist.findViewById(R.id.imageView_single_artist_parallax)));
    }

    @Test
    public void job93_genreScreenShowsItsFirstAlbumsCover() {
        // Opens row 2 of the genres list, with frames paced as in openPaced.
        Activity_Single_Genre rock = openPaced(row(launchMain().findViewById(R.id.recyclerView_fragment_genres), 2), Activity_Single_Genre.class);
        assertEquals(COVER, shown(rock.findViewById(R.id.imageView_single_genre_parallax)));
    }

    @Test
    public void job18_drawerHeaderShowsTheCover() {
        assertEquals(COVER, shown(Base_Activity.getNavHeaderImage(playHarbourLights())));
    }

    @Test
    public void job24_albumArtPagesAndPanelShowTheCover() {
        Activity_Single_Album album = playHarbourLights();
        assertEquals(COVER, shown(Base_Activity.getAlbumArtSlidingPanel(album)));
        int pages = 0;
        for (Object f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumArtFragment) {
                // Every album art page fragment present must show the cover.
                assertEquals(COVER, shown(((AlbumArtFragment) f).albumArtView));
                pages++;
            }
        }
        // Requires at least one page, so the loop cannot pass with nothing checked.
        assertTrue(pages > 0);
    }

    @Test
    public void job38_coverColoursThePlayer() {
        int colour = Base_Activity.getTrackProgressText(playHarbourLights()).getCurrentTextColor();
        // Compares the red, green and blue bytes, at shifts 16, 8 and 0, leaving alpha out. Each
        // may differ by at most 11; for this cover the targets are 47, 111 and 159.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(colour), Math.abs((colour >> shift & 0xff) - (COVER >> shift & 0xff)) < 12);
        }
    }

    @Test
    public void job154_notificationShowsTheCover() {
        playHarbourLights();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the content view of the first posted notification so its image view can be read
        // like any other view.
        View normal = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(app, null);
        assertEquals(COVER, shown(normal.findViewById(R.id.imageView_notification_expanded)));
    }

    @Test
    public void job166_widgetShowsTheCover() {
        AppWidgetProviderInfo normal = new AppWidgetProviderInfo();
        normal.provider = new ComponentName(app, NormalWidget.class);
        normal.initialLayout = R.layout.widget_normal;
        // Binds widget id 1 to the NormalWidget provider with the normal layout before playback
        // starts, so the widget update can reach it.
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(1, normal);
        playHarbourLights();
        View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
        assertEquals(COVER, shown(widget.findViewById(R.id.imageView_widget_expanded)));
    }

    /** With the embedded-artwork setting the picture comes from the file's tag: "Night Ferry" alone in the queue. */
    @Test
    public void job126_embeddedArtworkSetting() {
        // Sets artwork source 2 before the main screen launches, so the songs list and player
        // start with that source.
        new ArtworkSettings(app).setArtworkSource(2);
        View song = row(launchMain().findViewById(R.id.recyclerView_fragment_songs), 3);
        song.findViewById(R.id.button_view_holder_songs_list_3dot).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0); // play next
        Host.idle();
        // The playing title must be Night Ferry before the sliding panel's picture is read, so the
        // cover comes from that song.
        assertEquals("Night Ferry", Host.service().getTrackTitle());
        assertEquals(COVER, shown(Base_Activity.getAlbumArtSlidingPanel(main)));
    }
}
