/*
 * Callback for a long press on a song row, with the updated selected count.
 */
package unnamed;

import android.view.View;

public interface SongsTabLongClickListener {
    void onSongLongClicked(View view, int position, int selectedCount);
}
