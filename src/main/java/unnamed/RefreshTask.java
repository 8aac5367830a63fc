/*
 * Reloads the artist data, then posts RefreshNotifier only if the fragment still has an activity.
 */
package unnamed;

class RefreshTask implements Runnable {
final ArtistsListFragment fragment;

RefreshTask(ArtistsListFragment fragment) {this.fragment = fragment;}
	@Override
	public void run() {
		fragment.adapter.reload();
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(new RefreshNotifier(this));}
	}
}
