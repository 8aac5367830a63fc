package unnamed;

import android.view.View;

/**
 * Told of a long-pressed song row and the selection count that includes it.
 */
public interface SongLongClickListener {
    void onItemLongClick(View v, int position, int selectedCount);
}
