/*
 * Switches the artist RecyclerView to a vertical list with animations off. It stores the new
 * LinearLayoutManager on the fragment, registers the fragment as the list adapter's long-click,
 * menu and selection listener, then installs that adapter.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;

class LinearLayoutSetup implements Runnable {
final ArtistsListFragment fragment;

LinearLayoutSetup(ArtistsListFragment fragment) {this.fragment = fragment;}
	@Override
	public void run() {
		fragment.linearLayoutManager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false);
		fragment.recyclerView.setLayoutManager(fragment.linearLayoutManager);
		fragment.recyclerView.setItemAnimator(null);
		fragment.listSelection.setLongClickListener((ListLongClickListener) fragment);
		fragment.listSelection.setMenuListener((ArtistMenuListener) fragment);
		fragment.listSelection.setSelectionListener((ListSelectionListener) fragment);
		fragment.recyclerView.setAdapter(fragment.listSelection);
	}
}
