package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Told how far the album screen's song list has been scrolled over the artwork: slideOffset runs
 * from 0 (list at rest) to 1 (list fully over the artwork). Not SlidingUpPanelLayout's listener,
 * whose onPanelSlide takes the panel View.
 */
public interface PanelSlideListener {

    void onPanelSlide(RecyclerView panel, float slideOffset);
}
