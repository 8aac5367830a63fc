/*
 * Callback for a tap on a song row, carrying the selection-mode flag and the selected count.
 */
package unnamed;

import android.view.View;

public interface SongItemClickListener {
    void onItemClick(View view, int position, boolean selectionMode, int selectedItems);
}
