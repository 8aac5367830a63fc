/*
 * Runs once the artist list has been laid out. In library mode it first swaps in an adapter
 * limited to one genre. It then picks the layout on a new thread and unregisters itself, so it
 * fires only once.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

class GenreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
final ArtistsLayoutTask parent;

GenreLayoutListener(ArtistsLayoutTask parent) {this.parent = parent;}
	@Override
	public void onGlobalLayout() {
		// Library mode requires the host to be Activity_Single_Genre; the genre comes from the
		// fragment arguments under GENRE_KEY_SELECTION_ARG.
		if (parent.task.fragment.libraryMode) {
			Activity_Single_Genre activity_single_genre = (Activity_Single_Genre) parent.task.fragment.getActivity();
			parent.task.fragment.adapter = activity_single_genre.getGenreLibrary().getArtists(parent.task.fragment.arguments.getString("GENRE_KEY_SELECTION_ARG"));
			parent.task.fragment.sortOrder = parent.task.fragment.settings.getArtistActivityArtistAdapterType(); }
		
		new Thread(new PlaybackCheckRunnable(this)).start();
		
		parent.task.fragment.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
