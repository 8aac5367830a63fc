package unnamed;

import android.view.View;

/**
 * Receives a song row's overflow button view and its adapter position.
 */
public interface SongMenuListener {
    void onMenuClick(View v, int position);
}
