/*
 * Callback for a row's menu button, given the button and the row's adapter position.
 */
package unnamed;

import android.widget.Button;

public interface MenuClickListener {

    void onMenuClick(Button button, int position);
}
