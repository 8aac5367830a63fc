/*
 * Runs on a plain thread started from the fragment's action mode and collects every song of the
 * selected playlists or smartlists into one Songs list. It then hands that list and its
 * PlaylistManager to SelectionActionRunnable on the UI thread. The progress dialog shown before
 * the thread started stays up until that runnable finishes.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;

import com.valnevel.musicplayer.ContentProviders.Songs;

import java.util.ArrayList;

class SelectionWorker implements Runnable {
    /**
     * Adapter positions taken from getSelectedPositions when the action was chosen.
     */
    final ArrayList selectedIds;
    final PlaylistsFragment fragment;
    final MenuItem item;
    final ActionMode mode;
    final Resources resources;
    final ProgressDialog dialog;

    SelectionWorker(PlaylistsFragment fragment, ArrayList selectedIds, MenuItem item, ActionMode mode, Resources resources, ProgressDialog dialog) {
        this.fragment = fragment;
        this.selectedIds = selectedIds;
        this.item = item;
        this.mode = mode;
        this.resources = resources;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Songs songs = new Songs(fragment.getActivity(), true);
        PlaylistManager playlistQueueFactory = new PlaylistManager(fragment.getActivity());
        SmartlistManager provider = new SmartlistManager(fragment.getActivity());
        //get all songs in each selected playlist
        if (!fragment.smartListMode) {
            for (Integer id : (ArrayList<Integer>) selectedIds) {
                songs.addAll(playlistQueueFactory.getPlaylist(fragment.playlistAdapter.getId(id)));
            }
        } else {
            //add most played and recently played songs in case they are included in batch
            if (selectedIds.contains(0)) {
                songs.addAll(provider.getMostPlayedSongs());
            }
            if (selectedIds.contains(1)) {
                songs.addAll(provider.getRecentlyPlayedSongs());
            }
            for (Integer id : (ArrayList<Integer>) selectedIds) {
                // Positions 0 and 1 are the static most-played and recently-played entries and
                // were added above, so they are skipped here. Every other position is loaded as a
                // smartlist by name. For example, selection [0, 3] yields the most-played songs
                // first, then the songs of the smartlist at position 3.
                if (id == 0 || id == 1) continue;
                songs.addAll(provider.loadSmartlist(fragment.smartlistAdapter.getItem(id)));
            }
        }
        //perform desired action on the UI thread
        fragment.getActivity().runOnUiThread(new SelectionActionRunnable(this,songs, playlistQueueFactory));
    }
}
