package unnamed;

import android.view.View;

public interface GridItemLongClickListener {
    /**
     * selectedItems already includes the pressed card, even when newly selected.
     */
    void onItemLongClick2(View view, int position, int selectedItems);
}
