package unnamed;

import android.view.View;

/**
 * Receives grid cell taps, with the selection-mode flag and the selected count.
 */
public interface GridSelectionListener {
    void onGridItemSelected(View v, int position, boolean selectionMode, int selectedCount);
}
