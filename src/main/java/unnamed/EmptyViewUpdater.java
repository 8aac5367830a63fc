/*
 * Runs on the main thread after a genre search: it redraws the adapter, then shows the search icon
 * and no-results text only when the filtered list has zero rows, and hides both otherwise.
 */
package unnamed;

import android.view.View;

class EmptyViewUpdater implements Runnable
{
  final GenreSearchTask task;

  EmptyViewUpdater( GenreSearchTask task ) {
    this.task = task;
  }

  @Override
  public void run() {
    task.genresFragment.genreAdapter.notifyDataSetChanged();
    if ( task.genresFragment.genreAdapter.getItemCount() == 0 ) {
      task.genresFragment.searchIcon.setVisibility( View.VISIBLE );
      task.genresFragment.noResultsText.setVisibility( View.VISIBLE );
    } else {
      task.genresFragment.searchIcon.setVisibility( View.GONE );
      task.genresFragment.noResultsText.setVisibility( View.GONE );
    }
  }
}
