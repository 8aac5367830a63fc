/*
 * Attaches the adapter that SongsLoader built to the fragment's list; SongsLoader posts this to
 * the UI thread because views may only be changed there.
 */
package unnamed;

import android.view.View;

class AdapterSetter implements Runnable {

        final SongsLoader loader;

        AdapterSetter(SongsLoader loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            loader.fragment.recyclerView.setAdapter(loader.fragment.adapter);

            // A search-mode list starts empty, so the no-results views show until a search fills
            // it.
            if (loader.fragment.searchMode) {
                loader.fragment.searchIcon.setVisibility(View.VISIBLE);
                loader.fragment.noResultsText.setVisibility(View.VISIBLE);
            }
        }
    }
