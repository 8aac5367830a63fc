/*
 * Callback for a tap on a song row, with selection mode and count.
 */
package unnamed;

import android.view.View;

public interface SongClickListener {
    void onSongClicked(View view, int position, boolean selectionMode, int selectedCount);
}
