/*
 * Handles the popup menu of a saved playlist identified by playlistId. Each click makes sure the
 * service has a queue. It then loads the playlist through a PlaylistManager before the switch, so
 * every action performs that load, rename and delete included. Queue actions add the playlist's
 * songs. Saving exports the playlist on a worker thread that reports back through the host's
 * handler. Deleting removes the playlist, reloads playlistHandler and notifies the adapter.
 */
package unnamed;

import android.app.ProgressDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Playlist;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

class PlaylistPopupListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper host;
    final Music_Service service;
    final long playlistId;
    /**
     * Loader reloaded after a delete, before the adapter is told its data changed.
     */
    final PlaylistLoader playlistHandler;
    final RecyclerView.Adapter adapter;

    PlaylistPopupListener(PopupMenuHelper host, Music_Service service, long playlistId, PlaylistLoader playlistHandler, RecyclerView.Adapter adapter) {
        this.host = host;
        this.service = service;
        this.playlistId = playlistId;
        this.playlistHandler = playlistHandler;
        this.adapter = adapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i;

        boolean createdQueue = false;
        Queue queue = service.getQueue();
        if (queue == null) {
            service.loadQueue(new Queue(host.context), false);
            queue = service.getQueue();
            createdQueue = true;
        }
        PlaylistManager playlistManager = new PlaylistManager(host.context);
        // Loaded on every click, even for actions that use only playlistId.
        final Playlist playlist = playlistManager.getPlaylist(playlistId);
        switch (item.getItemId()) {
            case R.id.action_playnext_playlists_popup:
                if (queue != null) {
                    boolean queueEmpty = false;
                    if (queue.isEmpty()) {
                        queueEmpty = true;
                        queue.addSong(playlist, 0, true);
                    }
                    // For a three-song playlist the calls run 2, 1, 0 into a non-empty queue, and
                    // 0, 2, 1 into an empty one.
                    for (i = playlist.size() - 1; i >= 0; i--) {
                        if (i != 0) {
                            queue.addSong(playlist, i, true);
                        }
                    }
                    if (!queueEmpty)
                        queue.addSong(playlist, 0, true);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_queue_playlists_popup:
                if (queue != null) {
                    // Adds the songs in playlist order with the flag false, and plays at the
                    // queue's current position afterwards.
                    for (i = 0; i < playlist.size(); i++)
                        queue.addSong(playlist, i, false);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_edit_tags_playlists_popup:
                host.menuHelper.editSongs(playlist);
                break;
            case R.id.action_rename_playlist_playlists_popup:
                new AlbumShowHelper(host.context).showRenamePlaylistDialog(playlistId);
                break;
            case R.id.action_save_playlists_popup:
                ProgressDialog savePlaylistDialog = ProgressDialogs.createProgressDialog(
                        host.context,
                        null,
                        host.context.getString(R.string.GLOBAL_please_wait),
                        false
                );

                // One-element array shared with SavePlaylistTask. The worker stores the exported
                // path in it, and SavePlaylistResultTask reads it back, treating null as a failed
                // export.
                final String[] path = new String[1];

                // The export runs off the calling thread; the dialog built above goes to the task,
                // whose result runnable dismisses it.
                new Thread(new SavePlaylistTask(this, path, savePlaylistDialog)).start();
                break;
            case R.id.action_delete_playlists_popup:
                new PlaylistManager(host.context).deletePlaylist(playlistId);
                Toast.makeText(host.context, host.context.getResources().getString(R.string.PLAYLIST_deleted), Toast.LENGTH_SHORT).show();
                // reload runs before notifyDataSetChanged, so the adapter is notified only after
                // the loader has refreshed.
                playlistHandler.reload();
                adapter.notifyDataSetChanged();
                break;
        }
        return true;
    }
}
