/*
 * Runs on the main thread after ArtistSongsLoader has filtered or reset the data. It refreshes
 * whichever artist adapter the fragment uses and shows the empty-state views only when the new
 * item count is zero.
 */
package unnamed;

import android.view.View;

class ArtistListUpdater implements Runnable {
final ArtistSongsLoader owner;

ArtistListUpdater(ArtistSongsLoader owner) {this.owner = owner;}
	@Override
	public void run() {
		int results;
		
		// The grid adapter takes priority when both exist; otherwise the list adapter is used
		// without a null check.
		if (owner.fragment.gridSelection != null) {
			owner.fragment.gridSelection.notifyDataSetChanged();
			results = owner.fragment.gridSelection.getItemCount();}
		else {
			owner.fragment.listSelection.notifyDataSetChanged();
			results = owner.fragment.listSelection.getItemCount();}
		
		if (results == 0) {
			owner.fragment.searchIcon.setVisibility(View.VISIBLE);
			owner.fragment.noResultsText.setVisibility(View.VISIBLE);
		}
		else {
			owner.fragment.searchIcon.setVisibility(View.GONE);
			owner.fragment.noResultsText.setVisibility(View.GONE);}
	}
}
