/*
 * Receives a long-press with the row position and the selected count after it.
 */
package unnamed;

import android.view.View;

public interface OnPlaylistLongClickListener {
    void onItemLongClick(View view, int position, int selectedItemsCount);
}
