/*
 * Same shape as the playlist tap callback; SongHolder calls it for song rows.
 */
package unnamed;

import android.view.View;

public interface OnSongItemClickListener {
    void onItemClick(View view, int position, boolean selectionMode , int selectedItemsCount);
}
