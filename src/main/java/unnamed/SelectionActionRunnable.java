/*
 * Runs on the UI thread after SelectionWorker has gathered the songs of the selected playlists or
 * smartlists. It applies the clicked contextual menu action, ends the action mode and then
 * dismisses the progress dialog. The song-based actions use the collected songs, while save and
 * delete work from the selected positions instead. The dialog is dismissed after every branch,
 * including unknown menu ids.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;

class SelectionActionRunnable implements Runnable {
    final SelectionWorker worker;
    final Songs songs;
    final PlaylistManager playlistQueue;

    SelectionActionRunnable(SelectionWorker worker, Songs songs, PlaylistManager playlistQueue) {
        this.worker = worker;
        this.songs = songs;
        this.playlistQueue = playlistQueue;
    }

    @Override
    public void run() {
        switch (worker.item.getItemId()) {
            case R.id.cont_action_playnext_playlists_popup:
                // The boolean is the only difference from the add-to-queue branch below; true goes
                // with the play-next item.
                QueueAdder.addToQueue(worker.fragment.musicService, songs, true);
                // Finishing the mode reaches the fragment's onDestroyActionMode, which clears the
                // adapter's selection.
                worker.mode.finish();
                break;
            case R.id.cont_action_add_to_queue_playlists_popup:
                QueueAdder.addToQueue(worker.fragment.musicService, songs, false);
                worker.mode.finish();
                break;
            case R.id.cont_action_add_to_playlist_playlists_popup:
                new PlaylistManager(worker.fragment.getActivity()).addSongs(songs);
                worker.mode.finish();
                break;
            case R.id.cont_action_rate_playlists_popup:
                new AlbumShowHelper(worker.fragment.getActivity()).showRatingDialogForSongs(songs);
                worker.mode.finish();
                break;
            case R.id.cont_action_edit_tags_playlists_popup:
                new MusicTaggerLauncher(worker.fragment.getActivity()).editSongs(songs);
                worker.mode.finish();
                break;
            case R.id.cont_action_save_playlists_popup:
                // path keeps only the value returned by the last export in the loop, so that
                // single result picks the toast; null selects the error message.
                String path = null;
                //save each selected playlist to disk
                for (Integer id : (ArrayList<Integer>) worker.selectedIds) {
                    // Each entry of selectedIds is an adapter position, turned into a playlist id
                    // by getId.
                    path = playlistQueue.exportPlaylist(worker.fragment.playlistAdapter.getId(id));
                }
                //display result of export operation
                if (path != null) {
                    Toast.makeText(worker.fragment.getActivity(), worker.resources.getString(R.string.PLAYLISTS_pop_menu_exported), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(worker.fragment.getActivity(), worker.resources.getString(R.string.PLAYLISTS_pop_menu_save_playlist_error), Toast.LENGTH_LONG).show();
                }
                worker.mode.finish();
                break;
            // delete all selected playlists or smartlists
            case R.id.cont_action_delete_playlists_popup:
                //delete each selected item
                for (Integer id : (ArrayList<Integer>) worker.selectedIds) {
                    // smartListMode decides which store each entry is deleted from, and each
                    // position is resolved through the matching adapter.
                    if (!worker.fragment.smartListMode)
                        playlistQueue.deletePlaylist(worker.fragment.playlistAdapter.getId(id));
                    else
                        SmartlistManager.deleteSmartlist(worker.fragment.smartlistAdapter.getItem(id));
                }
                //data changed now so refresh list
                worker.fragment.refreshList();
                //show toast
                if (!worker.fragment.smartListMode)
                    Toast.makeText(worker.fragment.getActivity(), worker.resources.getString(R.string.PLAYLIST_deleted_multi), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(worker.fragment.getActivity(), worker.resources.getString(R.string.SMARTLIST_deleted_multi), Toast.LENGTH_SHORT).show();
                //finish CAB
                worker.mode.finish();
                break;
            // Select all and deselect all are handled in the fragment and never start a worker, so
            // any other id falls through to the dialog dismissal.
            default:
                break;
        }
        //if we get here dismiss the progress dialog as we are done with processing the request
        worker.dialog.dismiss();
    }
}
