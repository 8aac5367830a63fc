/*
 * Handles a genre's popup menu: queue actions, add to playlist, tag editing and deleting the genre
 * from the media store. Each click builds tempSongs from songs and sorts it by album name,
 * case-insensitive and descending; the queue actions read tempSongs. A missing queue is created
 * and loaded first, and the createdQueue flag is passed to playQueueItemAt. No action here checks
 * for an empty song list.
 */
package unnamed;

import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;

class GenrePopupListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper host;
    final Songs songs;
    final Music_Service service;
    final String genreName;

    GenrePopupListener(PopupMenuHelper host, Songs songs, Music_Service service, String genreName) {
        this.host = host;
        this.songs = songs;
        this.service = service;
        this.genreName = genreName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i;
        Songs tempSongs = new Songs(songs);
        // The sort order is set on tempSongs, not on songs, and only the two queue actions use
        // tempSongs.
        tempSongs.setSortOrder(MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE DESC");

        boolean createdQueue = false;
        Queue queue = service.getQueue();
        if (queue == null) {
            service.loadQueue(new Queue(host.context), false);
            queue = service.getQueue();
            createdQueue = true;
        }
        switch (item.getItemId()) {
            case R.id.action_playnext_genres_popup:
                if (queue != null) {
                    boolean queueEmpty = false;
                    // As in the other listeners, song 0 goes first into an empty queue and last
                    // otherwise. For four songs the calls run 0, 3, 2, 1 into an empty queue and
                    // 3, 2, 1, 0 into a non-empty one.
                    if (queue.isEmpty()) {
                        queueEmpty = true;
                        queue.addSong(tempSongs, 0, true);
                    }
                    for (i = tempSongs.size() - 1; i >= 0; i--) {
                        if (i != 0) {
                            queue.addSong(tempSongs, i, true);
                        }
                    }
                    if (!queueEmpty)
                        queue.addSong(tempSongs, 0, true);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);

                    Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_queue_genres_popup:
                if (queue != null) {
                    for (i = 0; i < tempSongs.size(); i++)
                        queue.addSong(tempSongs, i, false);

                    if (!createdQueue) service.playQueueItemAt(queue.getPosition(), false);
                    else service.playQueueItemAt(queue.getPosition(), true);
                }
                // This toast is outside the null check, so it shows even when no queue could be
                // loaded.
                Toast.makeText(host.context, host.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_add_to_playlist_genres_popup:
                tempSongs.setSortOrder(MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");//reverse of above
                ArrayList<Long> songIDs = new ArrayList<Long>();
                for (i = 0; i < songs.size(); i++)
                    songIDs.add(songs.getId(i));

                new SortDialogPresenter(host.context).showAddToPlaylistDialog(new PlaylistLoader(host.context), songIDs);
                break;
            case R.id.action_edit_tags_genres_popup:
                host.menuHelper.editSongs(songs);
                break;
            case R.id.action_delete_genres_popup:
                try {
                    // Deletes every genre row whose name equals genreName, passed as a bound
                    // argument rather than written into the selection. Any exception prints its
                    // stack trace, shows the error toast and skips the refresh.
                    host.context.getContentResolver().delete(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                            MediaStore.Audio.Genres.NAME + "=?", new String[]{genreName});
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.GENRES_toast_genre_deleted), Toast.LENGTH_SHORT).show();
                    // The view pager is refreshed only after a delete that threw nothing.
                    host.refreshMainViewPager();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(host.context, host.context.getResources().getString(R.string.GENRES_toast_genre_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }
}
