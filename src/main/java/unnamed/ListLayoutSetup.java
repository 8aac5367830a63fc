/*
 * Puts the artist RecyclerView into vertical list mode: it saves a new LinearLayoutManager on the
 * fragment, turns off item animations, and wires the fragment into the list adapter as its
 * listener before attaching the adapter.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;

class ListLayoutSetup implements Runnable {
final ArtistsListFragment fragment;

ListLayoutSetup(ArtistsListFragment fragment) {this.fragment = fragment;}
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
