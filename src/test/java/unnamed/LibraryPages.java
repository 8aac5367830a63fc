package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import host.Host;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's library pages started as a user starts them, and the views a user touches on them. */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryPages {

    Activity_Main_ViewPager main;
    private ActivityController<Activity_Main_ViewPager> screen;

    /**
     * A new app process: the player's static state starts as the class sets it (a test before this one
     * in the same JVM may have left it playing). The user has "repeat one" on, so the queue stays on
     * its song while the host runs (the sample songs last seconds), then opens the app.
     */
    @Before
    public void startMain() throws Exception {
        MusicPlayer.playState = 5;
        Application app = Host.start();
        app.getSharedPreferences("PLAY_SETTINGS", 0).edit().putInt("REPEAT_MODE", 2).commit();
        library(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        screen = Robolectric.buildActivity(Activity_Main_ViewPager.class, launcher).setup();
        Host.idle();
        main = screen.get();
    }

    /** What else the device holds before the app opens (none by default). */
    void library(Application app) throws Exception {
    }

    /** The user leaves the app and the system ends it: screen and service are destroyed, playback stops. */
    @After
    public void endMain() {
        screen.pause().stop().destroy();
        Host.service().onDestroy();
        MusicPlayer.playState = 5;
    }

    /** Shows pager page p and returns its list. */
    RecyclerView page(int p) {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(p);
        Host.idle();
        return (RecyclerView) main.getFragment(p).getView().findViewById(LIST_IDS[p]);
    }

    private static final int[] LIST_IDS = {R.id.recyclerView_fragment_songs, R.id.recyclerView_fragment_artists,
            R.id.recyclerView_fragment_albums, R.id.recyclerView_fragment_genres, R.id.recyclerView_fragment_folders,
            R.id.recyclerView_fragment_playlists, R.id.recyclerView_fragment_playlists};

    /** The row view at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, holder != null);
        return holder.itemView;
    }

    static void tap(View v) {
        v.performClick();
        Host.idle();
    }

    static void press(View v) {
        v.performLongClick();
        Host.idle();
    }

    /** Picks an item of the popup menu the program showed last. */
    static void popup(int itemId) {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView();
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, items.getItemId(i));
                Host.idle();
                return;
            }
        }
        fail("no popup item " + itemId);
    }

    /** The contextual (multi-select) mode the activity shows. */
    static ActionMode actionMode(AppCompatActivity activity) throws Exception {
        Object delegate = activity.getDelegate();
        Field mode = delegate.getClass().getDeclaredField("mActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(delegate);
    }

    static void contextual(AppCompatActivity activity, int itemId) throws Exception {
        actionMode(activity).getMenu().performIdentifierAction(itemId, 0);
        Host.idle();
    }

    /** Taps an entry of the list dialog shown last. */
    static void dialogItem(int position) {
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        Host.idle();
    }

    static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        Host.idle();
    }

    /**
     * Runs the host until the program's background threads give the expected value (they are not
     * tracked by the looper), then checks it.
     */
    static void await(String expected, Callable<String> actual) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(actual.call()); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        assertEquals(expected, actual.call());
    }

    /** The titles in the service's queue, the current one marked with '*'. */
    static String queue() {
        Queue q = Host.service().getQueue();
        StringBuilder s = new StringBuilder();
        for (int i = 0; q != null && i < q.getSize(); i++) {
            s.append(i == 0 ? "" : ",").append(i == q.getPosition() ? "*" : "").append(q.getTitleAt(i));
        }
        return s.toString();
    }

    /** The titles a list page shows, in order. */
    static String shown(RecyclerView list, int textId) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((TextView) row(list, i).findViewById(textId)).getText());
        }
        return s.toString();
    }

    /** The playlists the media provider holds: "name: title|title; ..." in play order. */
    String playlists() {
        StringBuilder s = new StringBuilder();
        try (Cursor lists = main.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "name"}, null, null, "_id")) {
            while (lists.moveToNext()) {
                s.append(s.length() == 0 ? "" : "; ").append(lists.getString(1)).append(":");
                try (Cursor members = main.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri(
                        "external", lists.getLong(0)), new String[]{"title"}, null, null, "play_order")) {
                    while (members.moveToNext()) s.append(members.isFirst() ? " " : "|").append(members.getString(0));
                }
            }
        }
        return s.toString();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    Intent startedActivity() {
        return Shadows.shadowOf(main).getNextStartedActivity();
    }
}
