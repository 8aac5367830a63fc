package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Scroll listener of the library adapters: reports when the list goes idle or starts moving, so
 * artwork can wait until it rests, and names the positions on screen.
 */
public class ScrollPositionTracker extends RecyclerView.OnScrollListener {
    private OnScrollStateListener listener;
    private boolean idle = true;

    public void setOnScrollStateListener(OnScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean nowIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
        // Dragging and settling both count as moving: only a change of idleness is reported.
        if (nowIdle != idle) {
            idle = nowIdle;
            if (listener != null) {
                listener.onScrollStateChanged(recyclerView, nowIdle);
            }
        }
    }

    /**
     * Adapter positions from the first to the last visible item; empty when nothing is shown.
     */
    public Integer[] getVisiblePositions(RecyclerView.LayoutManager layoutManager) {
        ArrayList<Integer> positions = new ArrayList<>();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION) {
                for (int i = first; i <= last; i++) {
                    positions.add(i);
                }
            }
        }
        return positions.toArray(new Integer[positions.size()]);
    }
}
