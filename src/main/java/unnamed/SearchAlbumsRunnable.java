/*
 * Runs on the executor to narrow albumList to album names matching the term, using the current
 * album sort. It then posts UpdateEmptyViewRunnable to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.provider.MediaStore;

class SearchAlbumsRunnable implements Runnable {

    final AlbumsFragment fragment;
    final String term;

    SearchAlbumsRunnable(AlbumsFragment fragment, String term) {

        this.fragment = fragment;
        this.term = term;
    }

    @Override
    public void run() {

        // An empty term clears the list, so no albums show and the no-result view appears.
        if (term.equals(""))
            fragment.albumList.clear();
        else
            fragment.albumList.setFilter(MediaStore.Audio.Media.ALBUM, new String[]{term},
                    new SortSettings(fragment.getActivity()).getAlbumsSort(), true);

        Handler uiHandler = new Handler(fragment.getActivity().getMainLooper());
        uiHandler.post(new UpdateEmptyViewRunnable(this));
    }
}
