/*
 * Callback for a long press on a song row, carrying the selected count after the press.
 */
package unnamed;

import android.view.View;

public interface SongItemLongClickListener {
    void onItemLongClick(View view, int position, int selectedItems);
}
