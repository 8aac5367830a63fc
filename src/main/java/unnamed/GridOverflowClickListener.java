package unnamed;

import android.widget.Button;

public interface GridOverflowClickListener {
    /**
     * Receives the card's overflow button, not the whole card.
     */
    void onOverflowClick2(Button overflowButton, int adapterPosition);
}
