/*
 * Callback for a tap on an album list row, carrying the selection-mode flag and the selected
 * count.
 */
package unnamed;

import android.view.View;

public interface ListItemClickListener {
    void onItemClick(View v, int adapterPosition, boolean selectionMode, int selectedItems);
}
