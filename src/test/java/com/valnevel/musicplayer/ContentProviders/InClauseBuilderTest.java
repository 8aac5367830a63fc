/*
 * Builds an in-memory audio table with four titles, selects three of them by id through the IN
 * clause InClauseBuilder makes, and orders them with the songs sort from SortSettings, checking
 * both the clause text and the titles that come back.
 */
package com.valnevel.musicplayer.ContentProviders;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SortSettings;

@RunWith(RobolectricTestRunner.class)
public class InClauseBuilderTest {

    /** A selection of several songs, as Songs builds it, picks just those rows in the stored sort order. */
    @Test
    public void selectsTheGivenSongsInTheSortOrder() {
        // A null path gives a database held in memory only, so each run starts from an empty
        // table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT)");
        String[] titles = {"delta", "Alpha", "charlie", "Bravo"};
        for (int i = 0; i < titles.length; i++) {
            db.execSQL("INSERT INTO audio VALUES (?, ?)", new Object[]{i + 1, titles[i]});
        }
        String[] ids = {"1", "2", "4"};
        // With three ids the builder returns " IN (?,?,?)", one placeholder per id, and the query
        // binds them in order from ids.
        String selection = "_id" + new InClauseBuilder().inClause(ids.length, "=?");
        String order = new SortSettings(RuntimeEnvironment.getApplication()).getSongsSort();

        Cursor cursor = db.query("audio", new String[]{"title"}, selection, ids, null, null, order);
        StringBuilder found = new StringBuilder();
        while (cursor.moveToNext()) {
            found.append(cursor.getString(0)).append(' ');
        }
        cursor.close();
        assertEquals("_id IN (?,?,?)", selection);
        // Ids 1, 2 and 4 pick delta, Alpha and Bravo, leave out charlie (id 3), and the stored
        // order returns them as Alpha, Bravo, delta.
        assertEquals("Alpha Bravo delta ", found.toString());
    }
}
