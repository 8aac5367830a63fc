/*
 * Runnable, posted to the UI thread by refresh, that redraws the genre adapter's rows.
 */
package unnamed;

class AdapterRefresher implements Runnable
{
  final GenresFragment fragment;

  AdapterRefresher( GenresFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.genreAdapter.notifyDataSetChanged();
  }
}
