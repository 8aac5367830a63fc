/*
 * Callback for a tap on an album row's overflow button, carrying the button and the row position.
 */
package unnamed;

import android.widget.Button;

public interface ListOverflowClickListener {
    void onOverflowClick(Button overflowButton, int adapterPosition);
}
