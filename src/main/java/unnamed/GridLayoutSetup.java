/*
 * Switches the artist RecyclerView to a vertical grid with spanCount columns. It registers the
 * fragment as the grid adapter's selection, menu and long-click listener, then installs that
 * adapter.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;

class GridLayoutSetup implements Runnable {
final int spanCount;
final ArtistsListFragment fragment;

GridLayoutSetup(ArtistsListFragment fragment, int spanCount) {
	this.fragment = fragment;
	this.spanCount = spanCount;
}
	@Override
	public void run() {
		fragment.gridLayoutManager = new GridLayoutManager(fragment.getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
		fragment.recyclerView.setLayoutManager(fragment.gridLayoutManager);
		fragment.recyclerView.setItemAnimator(null);
		fragment.gridSelection.setSelectionListener((GridSelectionListener) fragment);
		fragment.gridSelection.setMenuListener((GridMenuListener) fragment);
		fragment.gridSelection.setLongClickListener((GridLongClickListener) fragment);
		// The adapter is attached last, after the layout manager and its listeners are in place.
		fragment.recyclerView.setAdapter(fragment.gridSelection);
	}
}
