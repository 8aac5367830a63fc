/*
 * Receives a row tap with its position, whether selection mode is on, and the selected count.
 */
package unnamed;

import android.view.View;

public interface OnPlaylistClickListener {
    void onItemClick(View view, int position, boolean selectionMode , int selectedItemsCount);
}
