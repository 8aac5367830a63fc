/*
 * Lets the user swipe a list row sideways without taking other touches from the list. An
 * ItemTouchHelper attached in the constructor animates the swipe, but its own swipe detection is
 * turned off. The touch listener records the row under each finger-down and starts the helper's
 * swipe by hand once the finger has moved mostly sideways. The callback decides per row whether it
 * can be swiped, and learns the swipe direction when a row leaves.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe a row sideways to remove it. The swipe is run by an ItemTouchHelper attached to the list,
 * but only this listener starts it, from a touch it sees moving sideways; so removing the listener
 * from the list turns swiping off.
 */
public class SwipeTouchListener implements RecyclerView.OnItemTouchListener {

    final RecyclerView recyclerView;
    final SwipeCallback callback;
    private final ItemTouchHelper touchHelper;
    /**
     * The system's minimum travel, in pixels, before a movement counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    /**
     * The row under the finger that went down, until its swipe starts or the finger lifts.
     */
    private View row;
    /**
     * Where the finger went down, so later moves can be measured from that point.
     */
    private float downX, downY;

    public SwipeTouchListener(RecyclerView recyclerView, SwipeCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        touchHelper = new ItemTouchHelper(new SwipeHelperCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - downX);
                // The row must still belong to this list, and the movement must pass the slop and
                // be wider than it is tall. Example: with a slop of 24, moving 30 across and 10
                // down starts a swipe; moving 30 across and 40 down does not, and the list can
                // scroll.
                if (row != null && row.getParent() == recyclerView && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                    touchHelper.startSwipe(recyclerView.getChildViewHolder(row));
                    // Clearing the row means one gesture starts at most one swipe.
                    row = null;
                }
                break;
            default:
                // Finger-up, cancel and any other action end tracking until the next finger-down.
                row = null;
        }
        // The listener never claims the gesture, so scrolling and row clicks keep working; the
        // helper follows the swipe through its own touch handling.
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
            // No drag directions; swiping is allowed towards both the start and the end edge.
            super(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // False stops the helper from starting swipes by itself, so only startSwipe in
            // onInterceptTouchEvent can begin one.
            return false;
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Zero directions make the row refuse the swipe, even one started by hand.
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
            // Any direction other than END, which here means START, is reported as a dismissal.
            if (direction == ItemTouchHelper.END) {
                callback.onItemsSwiped(recyclerView, positions);
            } else {
                callback.onItemsDismissed(recyclerView, positions);
            }
        }
    }
}
