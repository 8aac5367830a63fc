package unnamed;

import android.widget.Button;

/**
 * Receives a grid cell's overflow button and its adapter position.
 */
public interface GridMenuListener {
    void onGridMenuClick(Button menuButton, int position);
}
