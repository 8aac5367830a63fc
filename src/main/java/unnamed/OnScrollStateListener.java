package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a list stops or starts scrolling: isIdle is true once it has come to rest.
 */
public interface OnScrollStateListener {
    void onScrollStateChanged(RecyclerView recyclerView, boolean isIdle);
}
