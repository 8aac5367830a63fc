package unnamed;

import android.view.View;

/**
 * Receives a long-pressed list row's view, position and the selected count.
 */
public interface ListLongClickListener {
    void onItemLongClick(View v, int position, int selectedCount);
}
