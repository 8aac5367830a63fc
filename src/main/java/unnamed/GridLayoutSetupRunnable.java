/*
 * Runs on the UI thread, posted by setupGrid. It installs a vertical grid manager with the
 * computed column count and turns off item animation. The fragment is wired as the grid adapter's
 * click, long-click and overflow listener before the adapter is attached.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

class GridLayoutSetupRunnable implements Runnable {

    final AlbumsFragment fragment;
    final int spanCount;

    GridLayoutSetupRunnable(AlbumsFragment fragment, int spanCount) {
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public void run() {
        fragment.gridLayoutManager = new GridLayoutManager(fragment.getActivity(), spanCount,
                GridLayoutManager.VERTICAL, false);
        fragment.recyclerView.setLayoutManager(fragment.gridLayoutManager);
        fragment.recyclerView.setItemAnimator(null);
        fragment.gridAdapter.setItemLongClickListener(fragment);
        fragment.gridAdapter.setItemClickListener(fragment);
        fragment.gridAdapter.setOverflowClickListener(fragment);
        // Recording the grid adapter as the current one lets the search empty-view update read its
        // item count.
        fragment.adapter = fragment.gridAdapter;
        fragment.recyclerView.setAdapter(fragment.adapter);

    }
}
