package com.valnevel.musicplayer.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;
import unnamed.MusicPlayer;
import unnamed.PlaySettings;

/** The main screen started as the launcher starts it; the user's taps go through its own views and menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public abstract class ScreenTest {
    Activity_Main_ViewPager a;

    @Before
    public void launch() throws Exception {
        MusicPlayer.playState = 5; // as in a new process, where no earlier player's position monitor runs:
        for (int i = 0; i < 60 && monitorRunning(); i++) Thread.sleep(50); // they end on this state
        Host.start();
        // the user's setting: no cross-fade, which the sample songs (2 to 5 s) are too short for
        new PlaySettings(RuntimeEnvironment.getApplication()).setCrossFade(9);
        a = Host.launch(Activity_Main_ViewPager.class, new Intent(Intent.ACTION_MAIN));
        settle();
    }

    private static boolean monitorRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) if (frame.getClassName().equals("unnamed.PlaybackProgressMonitor")) return true;
        }
        return false;
    }

    /** Lets the clock run a few frames, each drawn as the display would (scrollers and drags move on draw), while the program's threads finish. */
    void settle() {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            frame();
            Host.idle();
        }
    }

    /** Draws the screen as the display does each frame (drags and scrollers move on draw). */
    void frame() {
        View root = a == null ? null : a.getWindow().getDecorView();
        if (root != null && root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        settle();
    }

    void menu(int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
    }

    /** Picks an item of the popup menu the program showed last. */
    void popup(int id) {
        Screens.tapPopupItem(id);
        settle();
    }

    /** Taps a row of the songs page (sorted by title: Blue Hour, First Snow, Low Tide, Night Ferry, Quiet Rooms, Signal Fire). */
    void play(int row) {
        RecyclerView songs = v(R.id.recyclerView_fragment_songs);
        songs.getChildAt(row).performClick();
        settle();
    }
}
