package unnamed;

import android.os.Bundle;

import com.valnevel.musicplayer.ContentProviders.Songs;

/**
 * Runs on the fragment's executor. It builds Songs and the adapter off the UI thread, then hands
 * the adapter to AdapterSetter on the UI thread.
 */
class SongsLoader implements Runnable {

        final SongsFragment fragment;

        SongsLoader(SongsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            //get the extra that is passed when using this fragment in search mode
            Bundle bundle = fragment.getArguments();

            if (bundle != null) {
                // Arguments carry the SEARCH flag. Search mode starts with an empty Songs object,
                // so nothing shows until a query runs.
                fragment.searchMode = bundle.getBoolean("SEARCH", false);
                //if we are in search mode, load an empty object to start
                if (fragment.searchMode) {
                    fragment.songs = new Songs(fragment.getActivity(), true);
                } else {
                    fragment.songs = new Songs(fragment.getActivity());
                }

            } else {
                //load the song objects in the background
                fragment.songs = new Songs(fragment.getActivity());
            }
            //create the adapter for the songs
            fragment.adapter = new SongsAdapter(fragment.getActivity(), fragment.songs, fragment.layoutManager, fragment.recyclerView);
            //listen for song selections so we can start playback
            fragment.adapter.setSelectionListener(fragment);
            //listen for contextual mode events
            fragment.adapter.setLongClickListener(fragment);
            //also for popup menu events
            fragment.adapter.setMenuListener(fragment);
            //set the adapter on the Ui thread
            fragment.getActivity().runOnUiThread(new AdapterSetter(this));
        }
    }
