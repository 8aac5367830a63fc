package unnamed;

import android.view.View;

/**
 * selectedCount already counts the pressed item when this is called.
 */
public interface GridLongClickListener {
    void onItemLongClick3(View v, int position, int selectedCount);
}
