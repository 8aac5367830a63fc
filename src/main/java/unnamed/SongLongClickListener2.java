package unnamed;

import android.view.View;

/**
 * Called on long press; the count already includes the pressed row.
 */
public interface SongLongClickListener2 {
    void onSongLongClicked(View view, int position, int selectedCount);
}
