/*
 * Handles the popup menu of a single file in the file browser. songs holds the file's song
 * entries: the rating, black-list and share actions use only entry 0, while the queue, playlist
 * and tag actions use all entries. A missing queue is created and loaded before the switch, and
 * createdQueue tells playQueueItemAt whether that happened. Scanning calls
 * MediaScanHelper.scanFiles directly with path, without the dialog and worker thread that the
 * folder scan uses.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;
import java.util.Set;

class SingleFilePopupListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper host;
    final Music_Service service;
    final Songs songs;
    /**
     * Raw file path, used only by the scan action; the other actions read paths, ids and titles
     * from songs.
     */
    final String path;

    SingleFilePopupListener(PopupMenuHelper host, Music_Service service, Songs songs, String path) {
        this.host = host;
        this.service = service;
        this.songs = songs;
        this.path = path;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i;
        // True only when this click created the queue; it is passed as the second argument to
        // playQueueItemAt.
        boolean createdQueue = false;
        Queue queue = service.getQueue();
        if (queue == null) {
            service.loadQueue(new Queue(host.context), false);
            queue = service.getQueue();
            createdQueue = true;
        }
        // The song-based actions show a toast and return false when songs is empty. Scan has no
        // such check.
        switch (item.getItemId()) {
            case R.id.action_playnext_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (queue != null) {
                    boolean queueEmpty = false;
                    // Song 0 is added first into an empty queue and last otherwise. With two
                    // entries the calls run 0, 1 into an empty queue and 1, 0 into a non-empty
                    // one.
                    if (queue.isEmpty()) {
                        queueEmpty = true;
                        queue.addSong(songs, 0, true);
                    }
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
            case R.id.action_add_to_queue_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (queue != null) {
                    // Adds each entry in order with the flag false, then plays at the queue's
                    // current position.
                    for (i = 0; i < songs.size(); i++)
                        queue.addSong(songs, i, false);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_playlist_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Collects every entry's media id, in order, for the add-to-playlist dialog.
                ArrayList<Long> songIDs = new ArrayList<Long>();
                for (i = 0; i < songs.size(); i++)
                    songIDs.add(songs.getId(i));

                new SortDialogPresenter(host.context).showAddToPlaylistDialog(new PlaylistLoader(host.context), songIDs);
                break;
            case R.id.action_rate_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Rates only entry 0, passed by its path rather than by the whole song list.
                new AlbumShowHelper(host.context).showRatingDialogForSong(songs.getPath(0));
                break;
            case R.id.action_blacklist_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // A new DisplaySettings is built here because this listener holds no filter store.
                // The path of entry 0 is black-listed, and the toast names that song by its title.
                DisplaySettings filterStore = new DisplaySettings(host.context);
                Set<String> set = filterStore.getBlacklist();
                set.add(songs.getPath(0));
                filterStore.setBlacklist(set);

                Toast.makeText(host.context, songs.getTitle(0) + " " + host.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted), Toast.LENGTH_SHORT).show();
                host.refreshSearchAndMain();
                break;
            case R.id.action_share_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The audio wildcard type lets the chooser offer any app that accepts audio
                // streams.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                // The stream is the file's media store Uri, which the receiving app may read, and
                // the chooser lets the user pick that app.
                intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getId(0)));
                // The flag grants the receiving app read access to the content Uri put in the
                // stream extra.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, host.context.getString(R.string.GLOBAL_intent_complete_action));
                host.context.startActivity(chooser, null);
                break;
            case R.id.action_edit_tags_single_file_browser_popup:
                if (songs.isEmpty()) {
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.FOLDERS_error_no_music), Toast.LENGTH_SHORT).show();
                    return false;
                }
                host.menuHelper.editSongs(songs);
                break;
            case R.id.action_scan_single_file_browser_popup:
                // The raw path is scanned even when songs is empty, because this action has no
                // empty check.
                MediaScanHelper.scanFiles(host.context, new String[]{path});
                break;
        }
        return true;
    }
}
