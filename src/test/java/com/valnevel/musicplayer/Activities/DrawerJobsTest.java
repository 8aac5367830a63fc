/*
 * Drives the main screen's navigation drawer. The drawer helper opens the drawer, fires a menu
 * item, and allows time for the drawer to close and the program to act. Tests then read the next
 * started intent, the latest AlertDialog and its list rows, or the stored DisplaySettings and
 * PlaySettings lists. Lists are seeded before the drawer is opened, so the dialog shows them.
 */
package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valnevel.musicplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import unnamed.DisplaySettings;
import unnamed.PlaySettings;

public class DrawerJobsTest extends ScreenTest {

    /** Opens the drawer, picks an item and lets the drawer close, when the program acts on the pick. */
    private void drawer(int item) {
        ((DrawerLayout) v(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        // Four settle passes let the drawer open before the item fires. Five afterwards give time
        // to close it and act on the pick.
        for (int i = 0; i < 4; i++) settle();
        ((NavigationView) v(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        for (int i = 0; i < 5; i++) settle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private RecyclerView rows() {
        return dialog().findViewById(R.id.recyclerView_custom_alert_dialog_list_profiling);
    }

    private String started() {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Explicit intents name a component and are compared by class name. The store intent has
        // only a market URI, so its data string is returned instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void job12_openSettings() {
        drawer(R.id.navigation_item_settings);
        assertEquals(Settings_Activity.class.getName(), started());
    }

    @Test
    public void job13_openTagEditorOrOfferIt() {
        // checkActivities(true) makes Robolectric reject start requests that nothing resolves.
        // Only the store intent registered below can then start.
        shadowOf(a.getApplication()).checkActivities(true); // as on a device: the tagger is not installed, a store app is
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.musictagger"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        drawer(R.id.navigation_item_musictagger);
        // The title confirms the not-installed branch. Its positive button should start the store
        // intent.
        assertEquals(a.getString(R.string.ALERT_DIALOG_TITLE_musictagger_not_installed),
                ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(store.getDataString(), started());
    }

    @Test
    public void job14_clearBlacklist() {
        DisplaySettings settings = new DisplaySettings(a);
        // Blacklist entries are absolute file paths under external storage's Music folder, as
        // Host_song builds them.
        settings.setBlacklist(Collections.singleton(Host_song("Mira Sol/Glass Garden/01 Blue Hour.mp3")));
        drawer(R.id.navigation_item_blacklist);
        assertEquals(1, rows().getAdapter().getItemCount());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(settings.getBlacklist().isEmpty());
        // With the blacklist cleared, the songs list counts 6 songs again.
        assertEquals(6, ((RecyclerView) v(R.id.recyclerView_fragment_songs)).getAdapter().getItemCount());
    }

    @Test
    public void job15_removeFromWhitelist() {
        DisplaySettings settings = new DisplaySettings(a);
        settings.setWhiteList(Collections.singleton(Host_song("Mira Sol")));
        drawer(R.id.navigation_item_whitelist);
        // Deleting the row updates the setting and the dialog list at once, so no settle pass
        // comes before the checks.
        rows().getChildAt(0).findViewById(R.id.button_view_holder_profiling_delete).performClick();
        assertTrue(settings.getWhiteList().isEmpty());
        assertEquals(0, rows().getAdapter().getItemCount());
    }

    @Test
    public void job16_clearGaplessAlbums() {
        PlaySettings settings = new PlaySettings(a);
        settings.setGaplessAlbumsList(Collections.singleton("Harbour Lights"));
        drawer(R.id.navigation_item_gapless_albums);
        assertEquals(1, rows().getAdapter().getItemCount());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(settings.getGaplessAlbumsList().isEmpty());
    }

    @Test
    public void job17_openEqualiser() {
        drawer(R.id.navigation_item_equaliser);
        assertEquals(Activity_Equaliser.class.getName(), started());
    }

    @Test
    public void job18_headerJumpsToNowPlaying() {
        play(1);
        // The header reads "artist | title" of the song now playing.
        assertEquals("Mira Sol | First Snow", ((TextView) v(R.id.textView_info_navigation_header)).getText().toString());
        click(R.id.button_navigation_header);
        for (int i = 0; i < 4; i++) settle();
        // Four settle passes give the panel time to reach the expanded state after the header tap.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, a.slidingPanel.getPanelState());
    }

    private static String Host_song(String path) {
        // Builds an absolute path under external storage's "Music/" folder, for example
        // ".../Music/Mira Sol/Glass Garden/01 Blue Hour.mp3".
        return new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Music/" + path).getAbsolutePath();
    }
}
