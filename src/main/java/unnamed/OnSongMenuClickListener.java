/*
 * Menu button callback for song rows, given the button view and the row position.
 */
package unnamed;

import android.view.View;

public interface OnSongMenuClickListener {
    void onMenuClick(View view, int position);
}
