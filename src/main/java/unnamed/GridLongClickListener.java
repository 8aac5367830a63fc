package unnamed;

import android.view.View;

/**
 * Told which grid item was long-pressed and the selection count that includes it.
 */
public interface GridLongClickListener {
    void onGridItemLongClick(View v, int position, int selectedCount);
}
