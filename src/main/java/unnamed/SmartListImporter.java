/*
 * Copies four bundled smart-list assets into the smart-lists directory, naming each copy from a
 * localized string plus .spl. It then records HAS_IMPORTED in the given preferences. The work runs
 * as a Runnable on whatever thread executes it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.valnevel.musicplayer.R;

import java.io.IOException;

final class SmartListImporter implements Runnable{

  final Context context;
  final Resources resources;
  final SharedPreferences preferences;

  SmartListImporter(final Context context1, final Resources resources1, final SharedPreferences preferences1) {
    context = context1;
    resources = resources1;
    preferences = preferences1;
  }

  @Override
  public void run() {
    try {
      UiUtils.copyStreamToFile(context.getAssets().open("Added In Last Week.spl"),
              UiUtils.getSmartListsDirectory() + "/" + resources.getString(R.string.SMARTLIST_added_in_last_week) + ".spl");

      UiUtils.copyStreamToFile(context.getAssets().open("Not Played In Last Week.spl"),
              UiUtils.getSmartListsDirectory() + "/" + resources.getString(R.string.SMARTLIST_not_played_in_last_week) + ".spl");

      UiUtils.copyStreamToFile(context.getAssets().open("Played In Last Day.spl"),
              UiUtils.getSmartListsDirectory() + "/" + resources.getString(R.string.SMARTLIST_played_in_last_day) + ".spl");

      UiUtils.copyStreamToFile(context.getAssets().open("Top Played In Last Week.spl"),
              UiUtils.getSmartListsDirectory() + "/" + resources.getString(R.string.SMARTLIST_top_played_in_last_week) + ".spl");

      // The flag is written only after all four copies succeed. An IOException on any copy skips
      // this step, so the flag stays unset while earlier copies remain on disk. commit writes
      // synchronously.
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean("HAS_IMPORTED", true);
      editor.commit();

    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
