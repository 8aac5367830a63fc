package unnamed;

import android.view.View;

/**
 * Receives list row taps, with the selection-mode flag and the selected count.
 */
public interface ListSelectionListener {
    void onItemSelected(View v, int position, boolean selectionMode, int selectedCount);
}
