/*
 * Callback for a long press on an album grid cell, carrying the selected count after the press.
 */
package unnamed;

import android.view.View;

public interface GridItemLongClickListener {
    void onGridItemLongClick(View view, int position, int selectedItems);
}
