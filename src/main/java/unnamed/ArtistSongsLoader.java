/*
 * Filters the artist adapter by the given text, or resets its query when the text is empty, then
 * posts ArtistListUpdater to refresh the views.
 */
package unnamed;

import android.os.Handler;

class ArtistSongsLoader implements Runnable {
final ArtistsListFragment fragment;
final String artist;

ArtistSongsLoader(ArtistsListFragment fragment, String artist) {
	this.fragment = fragment;
	this.artist = artist;
}
	@Override
	public void run() {
		if (artist.equals("")) {
			fragment.adapter.resetQuery();
		}
		else {
			SortSettings sortSettings = new SortSettings(fragment.getActivity());
			fragment.adapter.filter("artist", new String[]{artist}, sortSettings.getArtistsSort(), true, true); }
		
		// A Handler on the main looper carries the adapter notification and visibility changes
		// onto the UI thread.
		Handler uiHandler = new Handler(fragment.getActivity().getMainLooper());
		uiHandler.post(new ArtistListUpdater(this));
	}
}
