/*
 * Run on the UI thread by refreshList after the adapter data has been reloaded.
 */
package unnamed;

class PlaylistsRefresher implements Runnable {
    final PlaylistsFragment fragment;

    PlaylistsRefresher(PlaylistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listAdapter.notifyDataSetChanged();
    }
}
