package unnamed;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scroll listener of a list. With a floating button it hides the button while the list scrolls
 * down and brings it back on scrolling up, unless disabled. With a panel height it reports how
 * far the list has scrolled as a slide offset from 0 to 1 to the attached panel listener.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    private FloatingActionButton fab;
    private boolean enabled = true;
    // Only a button this listener hid is shown again, so a page that hides its button keeps it hidden.
    private boolean hiddenOnScroll = false;
    private int panelHeight;
    private PanelSlideListener panelListener;

    public ScrollListener(Context context, FloatingActionButton fab) {
        this.fab = fab;
    }

    public ScrollListener(Context context, RecyclerView recyclerView, int panelHeight) {
        this.panelHeight = panelHeight;
    }

    public void attach(PanelSlideListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (panelListener != null && panelHeight > 0) {
            float offset = Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) panelHeight);
            panelListener.onPanelSlide(recyclerView, offset);
        }
        if (fab == null || !enabled) {
            return;
        }
        if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
            fab.hide();
            hiddenOnScroll = true;
        } else if (dy < 0 && hiddenOnScroll) {
            fab.show();
            hiddenOnScroll = false;
        }
    }
}
