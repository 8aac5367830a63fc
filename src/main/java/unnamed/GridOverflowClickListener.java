/*
 * Callback for a tap on a grid cell's overflow button, carrying the button and the cell position.
 */
package unnamed;

import android.widget.Button;

public interface GridOverflowClickListener {
    void onGridOverflowClick(Button overflowButton, int adapterPosition);
}
