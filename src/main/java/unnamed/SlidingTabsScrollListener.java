package unnamed;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hides the floating action button while a list scrolls down and shows it again when it scrolls
 * up. A button its screen has hidden (or a null one) is left alone.
 */
public class SlidingTabsScrollListener extends RecyclerView.OnScrollListener {

    final FloatingActionButton fab;
    private boolean hiddenByScroll = false;

    public SlidingTabsScrollListener(FragmentActivity activity, FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fab == null) {
            return;
        }
        if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
            fab.hide();
            hiddenByScroll = true;
        } else if (dy < 0 && hiddenByScroll) {
            fab.show();
            hiddenByScroll = false;
        }
    }
}
