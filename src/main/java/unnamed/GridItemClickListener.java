package unnamed;

import android.view.View;

public interface GridItemClickListener {
    /**
     * selectedItems is 0 outside selection mode, otherwise the updated count.
     */
    void onItemClick2(View view, int position, boolean selection, int selectedItems);
}
