/*
 * Saves a single URI as its string form in the private "PERSISTED_URI" file and rebuilds it with
 * Uri.parse, through static methods that need only a Context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class PersistedUriStore {
    public static void savePersistedUri(Context context, Uri uri) {
        SharedPreferences prefs = context.getSharedPreferences("PERSISTED_URI", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("persisted_uri", uri.toString());
        editor.commit();
    }

    public static Uri loadPersistedUri(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PERSISTED_URI", Context.MODE_PRIVATE);
        // A missing entry gives null here, so loadPersistedUri returns null until something has
        // been saved.
        String uriString = prefs.getString("persisted_uri", null);
        return uriString != null ? Uri.parse(uriString) : null;
    }
}
