/*
 * Long-press callback for song rows, given the position and the new selected count.
 */
package unnamed;

import android.view.View;

public interface OnSongItemLongClickListener {
    void onItemLongClick(View view, int position, int selectedItemsCount);
}
