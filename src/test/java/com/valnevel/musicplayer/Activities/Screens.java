package com.valnevel.musicplayer.Activities;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.Host;

/** What the screen tests share: reading rows, finding library ids, waiting for a toast, tapping popup menu items. */
final class Screens {

    private Screens() {
    }

    /** The texts of the view's TextViews, in layout order, each followed by ';'. */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** The media library's _id of the row whose column holds the value. */
    static String id(Uri table, String column, String value) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, new String[]{"_id"}, column + "=?", new String[]{value}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Runs frames until the condition holds (background work posts its results to the main thread). */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) Host.frames(1);
    }

    /**
     * Waits until the toast has shown, and fails if it has not. Another toast may come first: the sample songs
     * are shorter than the default 5-second cross-fade, which then starts at once and, when the next song is not
     * ready yet, toasts a playback error.
     */
    static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
        assertTrue(ShadowToast.showedToast(text));
    }

    /** Taps the item of the popup menu on screen (the support library's PopupMenu shows a list window). */
    static void tapPopupItem(int itemId) {
        ListView list = list(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
