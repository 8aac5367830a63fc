/*
 * Receives a tap on a row's menu button, with the button and the row position.
 */
package unnamed;

import android.view.View;

public interface OnPlaylistMenuClickListener {
    void onMenuClick(View view, int position);
}
