/*
 * Callback for the overflow menu button of a song row.
 */
package unnamed;

import android.view.View;

public interface SongsTabMenuListener {
    void onSongMenuClicked(View view, int position);
}
