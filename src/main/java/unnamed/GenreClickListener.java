/*
 * Callback for a genre row tap, with the selection mode and count.
 */
package unnamed;

import android.view.View;

public interface GenreClickListener
{
    void onItemClick(View view, int position, boolean selectionMode, int selectedCount);
}
