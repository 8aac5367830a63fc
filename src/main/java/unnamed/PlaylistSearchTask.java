/*
 * Filters the playlist loader by name on the fragment's executor, then posts an EmptyStateUpdater
 * to the main looper so adapter and view updates happen on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.provider.MediaStore;

class PlaylistSearchTask implements Runnable {
    final PlaylistsFragment fragment;
    final String query;

    PlaylistSearchTask(PlaylistsFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void run() {
        //apply the filter
        if (query.equals("")) {
            // An empty query clears the loader instead of matching every playlist, so the list
            // shows as empty.
            fragment.playlistAdapter.clear();
        } else {
            fragment.playlistAdapter.setFilter(MediaStore.Audio.Playlists.NAME, new String[]{query}, null, true);
        }
        new Handler(fragment.getActivity().getMainLooper()).post(new EmptyStateUpdater(this));
    }
}
