/*
 * Handles a folder's popup menu in the file browser, acting either on the folder's songs or on its
 * path. Each click first makes sure the service has a queue, creating and loading an empty one
 * when none exists. It records that in a flag later passed to playQueueItemAt. Song actions stop
 * with a no-music toast and a false return when songs is empty, while the white-list, black-list
 * and scan actions use only path. Scanning shows a progress dialog and hands the folder to a
 * FileScanTask on a new thread, which closes the dialog through the host's handler.
 */
package unnamed;

import android.app.ProgressDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;
import java.util.Set;

class FileBrowserPopupListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper host;
    final Music_Service service;
    final Songs songs;
    /**
     * Holds the white-list and black-list path sets that the two list actions read and write back.
     */
    final DisplaySettings filterStore;
    /**
     * Folder path used by the white-list, black-list and scan actions; its last segment names the
     * folder in the black-list toast.
     */
    final String path;

    FileBrowserPopupListener(PopupMenuHelper host, Music_Service service, Songs songs, DisplaySettings filterStore, String path) {
        this.host = host;
        this.service = service;
        this.songs = songs;
        this.filterStore = filterStore;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i;

        // True only when this click had to create the queue; it becomes the second argument of
        // playQueueItemAt in both queue actions.
        boolean createdQueue = false;
        Queue queue = service.getQueue();
        // After loadQueue the queue is read back from the service, and the later null checks skip
        // the queue actions if it is still null.
        if (queue == null) {
            service.loadQueue(new Queue(host.context), false);
            queue = service.getQueue();
            createdQueue = true;
        }
        switch (item.getItemId()) {
            case R.id.action_playnext_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (queue != null) {
                    boolean queueEmpty = false;
                    // With an empty queue, song 0 is added before the loop instead of after it;
                    // the loop always skips index 0, so each song is added once.
                    if (queue.isEmpty()) {
                        queueEmpty = true;
                        queue.addSong(songs, 0, true);
                    }
                    // Walks from the last index down to 1. For three songs, a non-empty queue gets
                    // the calls in order 2, 1, 0; an empty one gets 0, 2, 1.
                    for (i = songs.size() - 1; i >= 0; i--) {
                        if (i != 0) {
                            queue.addSong(songs, i, true);
                        }
                    }
                    if (!queueEmpty) queue.addSong(songs, 0, true);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_queue_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (queue != null) {
                    // Adds every song in list order with the flag false, where play-next passes
                    // true.
                    for (i = 0; i < songs.size(); i++)
                        queue.addSong(songs, i, false);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_playlist_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Collects the media ids of all songs, in list order, for the add-to-playlist
                // dialog.
                ArrayList<Long> songIDs = new ArrayList<Long>();
                for (i = 0; i < songs.size(); i++)
                    songIDs.add(songs.getId(i));

                new SortDialogPresenter(host.context).showAddToPlaylistDialog(new PlaylistLoader(host.context), songIDs);
                break;
            case R.id.action_rate_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                new AlbumShowHelper(host.context).showRatingDialogForSongs(songs);
                break;
            case R.id.action_whitelist_file_browser_popup:
                // The set is read, changed and written back whole; adding a path already in the
                // set leaves it unchanged.
                Set<String> set = filterStore.getWhiteList();
                set.add(path);
                filterStore.setWhiteList(set);
                Toast.makeText(host.context, host.context.getResources().getString(R.string.POPUP_MENU_toast_whitelisted), Toast.LENGTH_SHORT).show();
                host.refreshSearchAndMain();
                break;
            case R.id.action_blacklist_file_browser_popup:
                Set<String> handler = filterStore.getBlacklist();
                handler.add(path);
                filterStore.setBlacklist(handler);

                Set<String> set1 = filterStore.getBlacklist();
                filterStore.setBlacklist(set1);

                // The toast shows the text after the last slash, so /music/rock gives rock; with
                // no slash lastIndexOf returns -1 and the whole path is shown.
                Toast.makeText(host.context, path.substring(path.lastIndexOf("/") + 1) + " " + host.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted), Toast.LENGTH_SHORT).show();
                host.refreshSearchAndMain();
                break;
            case R.id.action_edit_tags_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                host.menuHelper.editSongs(songs);
                break;
            case R.id.action_scan_file_browser_popup:
                ProgressDialog fileScanDialog = ProgressDialogs.createProgressDialog(
                        host.context,
                        null,
                        host.context.getString(R.string.GLOBAL_please_wait),
                        false
                );

                // The dialog is shown here on the calling thread before the worker starts; the
                // worker later closes it through the host's handler.
                fileScanDialog.show();

                new Thread(new FileScanTask(this, fileScanDialog)).start();
                break;
        }
        return true;
    }
}
