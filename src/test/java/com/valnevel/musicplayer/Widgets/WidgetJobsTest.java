/*
 * Places each kind of widget through Host while the service plays the library, then checks the
 * titles, buttons and cover the widgets show, and checks that their buttons and the service's
 * commands move playback. Setup and teardown match the service tests: crossfade and fade settings
 * of 9 and 7, the whole library queued from position 0, and an EXPANDED_NOTIFICATION_KEY command
 * of 3 at the end. Widget views come from the shadow AppWidgetManager and are read again on every
 * check, so they reflect the latest update.
 */
package com.valnevel.musicplayer.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import unnamed.MusicPlayer;
import unnamed.PlaySettings;

/** The three home-screen widgets: what they show and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    private Application app;
    private Music_Service service;

    @Before
    public void playTheLibrary() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new PlaySettings(app).setCrossFade(9);
        new PlaySettings(app).setFadePlayback(7);
        Host.start();
        Host.idle();
        service = Host.service();
        service.loadQueue(new Queue(new Songs(app), 0), true);
        await(() -> MusicPlayer.playState == 1 && "Blue Hour".equals(service.getTrackTitle()));
    }

    @After
    public void close() {
        app.startService(new Intent(app, Music_Service.class).putExtra("EXPANDED_NOTIFICATION_KEY", 3));
        Host.idle();
    }

    private static void await(BooleanSupplier done) {
        // Idles up to 200 times until the condition holds, then fails the test if it still does
        // not.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private View widget(int id) {
        return Shadows.shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private String text(int widget, int view) {
        View root = widget(widget);
        // Returns null until the widget has a view with that id, so await can poll before the
        // first update without throwing.
        return root == null || root.findViewById(view) == null ? null : ((TextView) root.findViewById(view)).getText().toString();
    }

    /** Jobs 166 and P6: the home screen places a widget; it shows the song and its buttons drive the service. */
    @Test
    public void job166_widgetShowsAndControlsPlayback() throws Exception {
        // placeWidget returns the new widget's id, which is used to look up its views.
        int id = Host.placeWidget(NormalWidget.class);
        await(() -> "Blue Hour".equals(text(id, R.id.textView_widget_songtitle)));
        assertEquals("Glass Garden", text(id, R.id.textView_widget_albumtitle));
        assertEquals("Mira Sol", text(id, R.id.textView_widget_artisttitle));
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.button_widget_pausetoggle).getVisibility());
        // While playing, only the pause button shows, and the two buttons swap after the click
        // below.
        assertEquals(View.INVISIBLE, widget(id).findViewById(R.id.button_widget_playtoggle).getVisibility());
        widget(id).findViewById(R.id.button_widget_pausetoggle).performClick();
        Host.idle();
        assertEquals(2, MusicPlayer.playState);
        // The widget updates after the state change, so the play button's visibility is polled.
        await(() -> widget(id).findViewById(R.id.button_widget_playtoggle).getVisibility() == View.VISIBLE);
        widget(id).findViewById(R.id.button_widget_next).performClick();
        await(() -> "First Snow".equals(service.getTrackTitle()));
        widget(id).findViewById(R.id.button_widget_previous).performClick();
        await(() -> "Blue Hour".equals(service.getTrackTitle()));
        widget(id).findViewById(R.id.button_goto_activity).performClick();
        // The tap's pending intent starts the main activity, which the application shadow records.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Main_ViewPager.class.getName(), opened.getComponent().getClassName());
    }

    /** Every placed widget, of each kind, follows the track the service plays. */
    @Test
    public void job167_widgetsFollowTheService() throws Exception {
        int small = Host.placeWidget(SmallWidget.class), alternative = Host.placeWidget(NormalWidgetAlternative.class);
        // Command 21 moves one song on, from Blue Hour to First Snow.
        app.startService(new Intent(app, Music_Service.class).putExtra("MEDIA_CONTROLLER_KEY", 21));
        await(() -> "First Snow".equals(text(small, R.id.textView_widget_songtitle))
                && "First Snow".equals(text(alternative, R.id.textView_widget_songtitle)));
        assertEquals("Winter Songs", text(alternative, R.id.textView_widget_albumtitle));
        // The service also writes the current track's path to the FILE_WIDGET_SETTINGS
        // preferences.
        assertEquals(service.getTrackPath(), app.getSharedPreferences("FILE_WIDGET_SETTINGS", 0).getString("FILE_PATH_KEY", null));
        // Two more moves go from First Snow through Low Tide to Night Ferry, the fourth song in
        // the library order.
        for (int i = 0; i < 2; i++) app.startService(new Intent(app, Music_Service.class).putExtra("MEDIA_CONTROLLER_KEY", 21));
        await(() -> "Night Ferry".equals(text(small, R.id.textView_widget_songtitle)));
        ImageView art = widget(small).findViewById(R.id.imageView_widget_expanded); // the song's embedded cover
        // The pixel at (5, 5) must match the cover embedded in Night Ferry's file.
        assertEquals(0xff2f6f9f, ((BitmapDrawable) art.getDrawable()).getBitmap().getPixel(5, 5));
    }
}
