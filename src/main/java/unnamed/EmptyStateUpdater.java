/*
 * Runs on the main thread after a playlist search to redraw the list and show the search icon and
 * no-results text only when the filtered adapter holds no items.
 */
package unnamed;

import android.view.View;

class EmptyStateUpdater implements Runnable {
    final PlaylistSearchTask filterTask;

    EmptyStateUpdater(PlaylistSearchTask task) {
        this.filterTask = task;
    }

    @Override
    public void run() {
        filterTask.fragment.listAdapter.notifyDataSetChanged();
        if (filterTask.fragment.listAdapter.getItemCount() == 0) {
            filterTask.fragment.searchIcon.setVisibility(View.VISIBLE);
            filterTask.fragment.noResultsText.setVisibility(View.VISIBLE);
        } else {
            // Any result hides both empty-state views, undoing the visible state they get when the
            // fragment opens in search mode.
            filterTask.fragment.searchIcon.setVisibility(View.GONE);
            filterTask.fragment.noResultsText.setVisibility(View.GONE);
        }
    }
}
