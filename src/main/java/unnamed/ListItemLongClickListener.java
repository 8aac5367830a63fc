/*
 * Callback for a long press on an album list row, carrying the selected count after the press.
 */
package unnamed;

import android.view.View;

public interface ListItemLongClickListener {
    void onItemLongClick(View v, int adapterPosition, int selectedItems);
}
