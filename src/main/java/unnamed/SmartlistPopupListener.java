/*
 * Handles the popup menu of the smart list named smartlistName. The queue and tag actions do
 * nothing when songs is empty and show no toast, unlike the file listeners. Editing counts the
 * .spl files in the smart lists directory and passes that count, with the name, to the editor
 * dialog. Deleting goes through SmartlistManager and then refreshes the single-playlist view
 * whatever the result.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

class SmartlistPopupListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper host;
    final Music_Service service;
    final Songs songs;
    final String smartlistName;

    SmartlistPopupListener(PopupMenuHelper host, Music_Service service, Songs songs, String smartlistName) {
        this.host = host;
        this.service = service;
        this.songs = songs;
        this.smartlistName = smartlistName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i;
        boolean createdQueue = false;
        Queue queue = service.getQueue();
        // A missing queue is created and loaded even when the list is empty or the action does not
        // touch the queue.
        if (queue == null) {
            service.loadQueue(new Queue(host.context), false);
            queue = service.getQueue();
            createdQueue = true;
        }
        switch (item.getItemId()) {
            case R.id.action_playnext_smartlists_popup:
                // Song 0 is added first into an empty queue and last otherwise; for three songs
                // that gives 0, 2, 1 or 2, 1, 0.
                if (!songs.isEmpty() && queue != null) {
                    boolean queueEmpty = false;
                    if (queue.isEmpty()) {
                        queueEmpty = true;
                        queue.addSong(songs, 0, true);
                    }
                    for (i = songs.size() - 1; i >= 0; i--) {
                        if (i != 0) {
                            queue.addSong(songs, i, true);
                        }
                    }
                    if (!queueEmpty)
                        queue.addSong(songs, 0, true);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_queue_smartlists_popup:
                // Adds the songs in list order with the flag false, then plays at the queue's
                // current position.
                if (!songs.isEmpty() && queue != null) {
                    for (i = 0; i < songs.size(); i++)
                        queue.addSong(songs, i, false);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_edit_tags_smartlists_popup:
                if (!songs.isEmpty()) host.menuHelper.editSongs(songs);
                break;
            case R.id.action_edit_smartlist_smartlists_popup:
                // The count is case-sensitive: a.spl, b.spl and notes.txt give fileCount 2, while
                // a name ending in .SPL is not counted.
                String[] smartLists = UiUtils.getSmartListsDirectory().list();
                int fileCount = 0;
                for (String smartList : smartLists) {
                    if (smartList.endsWith(".spl")) fileCount++;
                }
                new AlbumShowHelper(host.context).showSmartlistEditorDialog(smartlistName, fileCount);
                break;
            case R.id.action_delete_smartlists_popup:
                // The toast reports whether deletion succeeded; refreshSinglePlaylist runs after
                // both outcomes.
                boolean success = SmartlistManager.deleteSmartlist(smartlistName);
                if (success) Toast.makeText(host.context, host.context.getResources().getString(R.string.SMARTLIST_deleted), Toast.LENGTH_SHORT).show();
                else Toast.makeText(host.context, host.context.getResources().getString(R.string.SMARTLIST_error_deleting), Toast.LENGTH_SHORT).show();

                host.refreshSinglePlaylist();
                break;
        }
        return true;
    }
}
