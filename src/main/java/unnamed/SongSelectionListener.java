package unnamed;

import android.view.View;

/**
 * Receives song row taps; a selectionMode of false always comes with a count of 0.
 */
public interface SongSelectionListener {
    void onItemSelected(View v, int position, boolean selectionMode, int selectedCount);
}
