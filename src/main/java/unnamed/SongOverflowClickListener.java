/*
 * Callback for a tap on a song row's overflow button; the holder passes the button itself as the
 * view.
 */
package unnamed;

import android.view.View;

public interface SongOverflowClickListener {
    void onOverflowClick(View view, int position);
}
