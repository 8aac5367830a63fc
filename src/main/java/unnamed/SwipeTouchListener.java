package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;

/**
 * Swipe a row sideways to remove it. The swipe itself is run by an ItemTouchHelper attached to the
 * list; it only starts while this listener is registered on the list, so removing the listener
 * turns swiping off.
 */
public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

    final RecyclerView recyclerView;
    final SwipeCallback callback;
    /**
     * Set by each touch this listener sees, so a gesture on a list it was removed from is not
     * swiped.
     */
    boolean armed = false;

    public SwipeTouchListener(RecyclerView recyclerView, SwipeCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        new ItemTouchHelper(new SwipeHelperCallback()).attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        int action = e.getActionMasked();
        armed = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class SwipeHelperCallback extends ItemTouchHelper.SimpleCallback {

        SwipeHelperCallback() {
            super(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return armed;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The helper takes a swipe's gesture, so the listener never sees that finger lift.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) armed = false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return callback.canDismiss(viewHolder.getAdapterPosition())
                    ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int[] positions = {viewHolder.getAdapterPosition()};
            if (direction == ItemTouchHelper.END) {
                callback.onItemsSwiped(recyclerView, positions);
            } else {
                callback.onItemsDismissed(recyclerView, positions);
            }
        }
    }
}
