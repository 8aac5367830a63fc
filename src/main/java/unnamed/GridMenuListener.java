package unnamed;

import android.widget.Button;

/**
 * Receives the item's overflow button and its adapter position.
 */
public interface GridMenuListener {
    void onMenuClick2(Button menuButton, int position);
}
