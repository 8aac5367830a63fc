/*
 * Search step submitted by GenresFragment.search: it filters the fragment's shared genre list off
 * the UI thread, then hands the view update to EmptyViewUpdater on the main looper.
 */
package unnamed;

import android.os.Handler;

/*
 * Filters the genre list by the supplied string and updates the views.
 */
class GenreSearchTask implements Runnable
{
  final GenresFragment genresFragment;
  final String query;

  GenreSearchTask( GenresFragment genresFragment, String query ) {
    this.genresFragment = genresFragment;
    this.query = query;
  }

  @Override
  public void run() {
    // An empty query clears the lists instead of filtering, so the empty-state views appear.
    if ( query.equals( "" ) ) {
      genresFragment.genreData.clearLists();
    }
    else {
      genresFragment.genreData.filter( "name",
          new String[]{query},
          new SortSettings( genresFragment.getActivity() ).getGenresSort(),
          true );
    }
    new Handler( genresFragment.getActivity().getMainLooper() ).post( new EmptyViewUpdater( this ) );
  }
}
