package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Every row can be dismissed. Positions are removed in array order, and each removal shifts the
 * rows after it up by one.
 */
class QueueSwipeCallback implements SwipeCallback {
    final QueueFragment fragment;

    QueueSwipeCallback(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canDismiss(int position) {
        return true;
    }

    @Override
    public void onItemsSwiped(RecyclerView recyclerView, int[] sourcePositions) {
        //iterate through selected items and remove them from queue
        for (int i : sourcePositions) {
            //remove item from queue
            fragment.removeItem(i);
        }
    }

    @Override
    public void onItemsDismissed(RecyclerView recyclerView, int[] sourcePositions) {
        //iterate through selected items and remove them from queue
        for (int i : sourcePositions) {
            //remove item from queue
            fragment.removeItem(i);
        }
    }
}
