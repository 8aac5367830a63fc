/*
 * Callback that the artist rows use to report a menu-button tap and its row position.
 */
package unnamed;

import android.widget.Button;

public interface ArtistMenuListener {
    void onMenuClick(Button button, int position);
}
