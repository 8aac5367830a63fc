/*
 * Builds the list of playlist titles. Two fixed localized entries come first, followed by the base
 * names of the .spl files in the smart-lists directory, sorted without regard to case. Reload
 * clears the list and rebuilds it from disk.
 */
package unnamed;

import android.content.res.Resources;

import com.valnevel.musicplayer.Application;
import com.valnevel.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PlaylistNames {

  ArrayList<String> items = new ArrayList<>();

  public PlaylistNames() {
    loadItems();
  }

  public String getItem(int position) {
    return items.get(position);
  }

  public void reload() {
    clear();
    loadItems();
  }

  public void clear() {
    items.clear();
  }

  public int getCount() {
    return items.size();
  }

  private void loadItems() {
    Resources resources = Application.getContext().getResources();
    items.add(resources.getString(R.string.SMARTLIST_most_played));
    items.add(resources.getString(R.string.SMARTLIST_last_played));
    File smartListsDir = UiUtils.getSmartListsDirectory();
    ArrayList<String> smartListNames = new ArrayList<>();
    // Files without the .spl suffix are skipped, and the suffix is cut off, so Rock.spl becomes
    // Rock.
    for (String listString : smartListsDir.list()) {
      if(listString.endsWith(".spl")) {
        smartListNames.add(listString.substring(0, listString.lastIndexOf(".spl")));
      }
    }
    Collections.sort(smartListNames, String.CASE_INSENSITIVE_ORDER);
    items.addAll(smartListNames);
  }
}
