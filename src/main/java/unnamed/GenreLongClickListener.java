/*
 * Callback for a genre row long press, given the updated selected count.
 */
package unnamed;

import android.view.View;

public interface GenreLongClickListener
{
    void onItemLongClick(View view, int position, int selectedCount);
}
