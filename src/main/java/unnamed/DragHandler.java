package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag a row by its handle view to reorder the list. Added to a list as item decoration, touch
 * listener and (getScrollListener) scroll listener. The row floats under the finger while dragged;
 * on release the listener is told once where it started and where it was dropped.
 */
public class DragHandler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * Vertical scroll of the list since the drag began, kept by RecyclerScrollListener.
     */
    int offset = 0;
    private int handleId = -1;
    private QueueItemButtonListener listener;
    private ItemTouchHelper touchHelper;
    private RecyclerView attachedTo;
    private RecyclerView.ViewHolder dragged;
    private int fromPosition = -1;

    public void setViewHandleId(int handleId) {
        this.handleId = handleId;
    }

    public void setOnItemMovedListener(QueueItemButtonListener listener) {
        this.listener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerScrollListener(this);
    }

    static void log(DragHandler handler, String message) {
        Log.v("DragHandler", message);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The helper must watch the list's touches from before a drag starts, so it is attached
        // on the first draw, once this decoration knows its list.
        if (attachedTo != parent) {
            touchHelper = new ItemTouchHelper(new DragCallback());
            touchHelper.attachToRecyclerView(parent);
            attachedTo = parent;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN || touchHelper == null || attachedTo != recyclerView) {
            return false;
        }
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        View handle = row == null ? null : row.findViewById(handleId);
        if (handle != null) {
            Rect bounds = new Rect();
            handle.getDrawingRect(bounds);
            recyclerView.offsetDescendantRectToMyCoords(handle, bounds);
            if (bounds.contains((int) e.getX(), (int) e.getY())) {
                touchHelper.startDrag(recyclerView.getChildViewHolder(row));
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class DragCallback extends ItemTouchHelper.SimpleCallback {

        DragCallback() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Rows stay in place while dragging; the move is reported once, on release.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragged = viewHolder;
                fromPosition = viewHolder.getAdapterPosition();
                offset = 0;
            } else if (dragged != null) {
                int toPosition = dropPosition(dragged.itemView);
                log(DragHandler.this, "Dropped: " + fromPosition + " -> " + toPosition + ", scrolled " + offset);
                dragged = null;
                if (listener != null && fromPosition != RecyclerView.NO_POSITION
                        && toPosition != RecyclerView.NO_POSITION && toPosition != fromPosition) {
                    listener.moveItem(fromPosition, toPosition);
                }
            }
        }

        /**
         * The position of the row under the centre of the released row, which still sits where
         * the finger left it; over no row it is where the drag began.
         */
        private int dropPosition(View view) {
            float y = view.getTop() + view.getTranslationY() + view.getHeight() / 2f;
            for (int i = 0; i < attachedTo.getChildCount(); i++) {
                View child = attachedTo.getChildAt(i);
                if (child != view && y >= child.getTop() && y < child.getBottom()) {
                    return attachedTo.getChildAdapterPosition(child);
                }
            }
            return fromPosition;
        }
    }
}
