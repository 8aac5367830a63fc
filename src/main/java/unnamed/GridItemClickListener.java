/*
 * Callback for a tap on an album grid cell, carrying the selection-mode flag and the selected
 * count.
 */
package unnamed;

import android.view.View;

public interface GridItemClickListener {
    void onGridItemClick(View view, int position, boolean selection, int selectedItems);
}
