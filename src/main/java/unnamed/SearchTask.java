/*
 * Runs a title search for one query on a worker thread, then posts SearchResultUpdater to the main
 * looper so the list is refreshed on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.provider.MediaStore;

class SearchTask implements Runnable {

        final SongsFragment fragment;
        final String query;

        SearchTask(SongsFragment fragment, String query) {
            this.fragment = fragment;
            this.query = query;

        }

        @Override
        public void run() {
            //if the query is empty, clear the results
            if (query.equals("")) {
                // An empty query empties the list instead of matching every title.
                fragment.songs.clear();
            } else {
                // Filters on the TITLE column, with the query as the only argument, in the user's
                // saved song sort order.
                fragment.songs.setQuery(MediaStore.Audio.AudioColumns.TITLE, new String[]{query}, new SortSettings(fragment.getActivity()).getSongsSort(), true, true);
            }
            //notify on the ui thread
            new Handler(fragment.getActivity().getMainLooper()).post(new SearchResultUpdater(this));
        }
    }
