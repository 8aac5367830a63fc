package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Told by SwipeTouchListener which rows were swiped away. A swipe towards the end edge reports
 * onItemsSwiped, one towards the start edge onItemsDismissed.
 */
public interface SwipeCallback {
    boolean canDismiss(int position);

    void onItemsSwiped(RecyclerView recyclerView, int[] positions);

    void onItemsDismissed(RecyclerView recyclerView, int[] positions);
}
