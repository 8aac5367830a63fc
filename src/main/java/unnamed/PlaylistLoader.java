/*
 * Queries the media store for playlist names and ids and keeps them in two parallel lists that
 * share indexes. The first two constructors load at once without a filter, with an optional sort
 * order. The boolean constructor only switches on filter mode and loads nothing until setFilter
 * runs. Reload clears the lists and repeats the query with the stored settings.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public class PlaylistLoader {

  Context context;
  ArrayList<String> names = new ArrayList<>();
  ArrayList<Long> ids = new ArrayList<>();
  String sortOrder;
  String selection;
  String[] selectionArgs;
  boolean filtered = false;
  boolean useFilter = false;

  public PlaylistLoader(Context context) {
    this.context = context;
    sortOrder = null;
    loadPlaylists();
  }

  public PlaylistLoader(Context context, String sortOrder) {
    this.context = context;
    this.sortOrder = sortOrder;
    loadPlaylists();
  }

  /**
   * The flag goes into useFilter, not filtered, and the lists stay empty until setFilter supplies
   * a selection.
   */
  public PlaylistLoader(Context context, boolean filtered) {
    this.context = context;
    useFilter = filtered;
  }

  private void loadPlaylists() {
    Cursor c = null;
    String[] projection = {
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists._ID
    };

    // In filter mode a query runs only when filtered is true and a selection is set. Otherwise the
    // cursor stays null and the lists stay empty.
    if (!useFilter) {
      c = context.getContentResolver().query(
              MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
              projection, null, null, sortOrder);

    } else if (useFilter && filtered && selection != null && selectionArgs != null) {
      c = context.getContentResolver().query(
              MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
              projection, selection, selectionArgs, null);
    }

    while (c != null && c.moveToNext()) {
      names.add(c.getString(0));
      ids.add(c.getLong(1));
    }

    if (c != null) {
      c.close();
    }
  }

  public String getName(int position) {
    return names.get(position);
  }

  public long getId(int position) {
    return ids.get(position);
  }

  public int getNameCount() {
    return names.size();
  }

  public int getIdCount() {
    return names.size();
  }

  /**
   * Only the first keyword is used, wrapped as %keyword%, and an empty keywords array throws. For
   * example, column name with keyword rock matches names containing rock.
   */
  public void setFilter(String column, String[] keywords, String sortOrder, boolean filtered) {
    clear();
    selection = column + " like ?";
    selectionArgs = new String[] {"%" + keywords[0] + "%"};
    this.sortOrder = sortOrder;
    this.filtered = filtered;
    loadPlaylists();
  }

  public void reload() {
    clear();
    loadPlaylists();
  }

  public void clear() {
    names.clear();
    ids.clear();
  }
}
