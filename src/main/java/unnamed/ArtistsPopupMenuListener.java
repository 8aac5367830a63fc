/*
 * Carries out an artist's popup menu actions on that artist's songs: queueing them, adding them to
 * a playlist, rating, blacklisting, editing tags or deleting their files. Before any action, a
 * Songs built from songs is given a descending album sort order. When the service has no queue, a
 * new one is loaded and a flag is set, so true is then passed as playQueueItemAt's second
 * argument. The queue and playlist actions read the sorted Songs, while rating, tag editing and
 * deletion use songs itself.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;
import java.util.Set;

/**
 * PopupMenu used in artists view
 */
    class ArtistsPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * position indexes artistInfo and is read only by the blacklist action.
         */
        final Songs songs;final Music_Service service;final DisplaySettings prefs;
        final ArtistList artistInfo;final int position;final PopupMenuHelper owner;
        ArtistsPopupMenuListener(PopupMenuHelper owner, final Songs songsArg, Music_Service serviceArg,
                                 DisplaySettings prefsArg, ArtistList artistListArg, int position) {
            this.owner=owner;songs = songsArg;service = serviceArg;prefs = prefsArg;
            artistInfo = artistListArg; this.position = position;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            Queue queue;

            //changing the sort order to album name
            Songs songsGetSortOrder = new Songs(songs);
            // The sort order is set on the new Songs, not on songs itself.
            final String sortOrder = "album COLLATE NOCASE DESC";
            songsGetSortOrder.setSortOrder(sortOrder);


            // flag becomes 1 only when the service had no queue and one was loaded here.
            int flag = 0;
            queue = service.getQueue();
            if (queue == null) {
                flag = 1;
                // The queue is read back from the service after loading and may still be null,
                // which the queue cases check.
                service.loadQueue(new Queue(owner.context), false);
                queue = service.getQueue();
            }
            switch (item.getItemId()) {

                // Play next calls addSong with true in a fixed order: on a non-empty queue,
                // indexes from size-1 down to 1 and then 0 last. For three songs the calls are 2,
                // 1, 0.
                case R.id.action_playnext_artists_popup:
                    boolean onlyIfZero = false;
                    if (queue != null) {
                        // On an empty queue, index 0 is added first, and onlyIfZero keeps it from
                        // being added again after the loop. For three songs the calls are 0, 2, 1.
                        if (queue.isEmpty()) {
                            queue.addSong(songsGetSortOrder, 0, true);
                            onlyIfZero = true;
                        }
                        // The loop skips index 0, which is added either before it or after it.
                        for (int i = songsGetSortOrder.size() - 1; i >= 0; i--) {
                            if (i != 0) {
                                queue.addSong(songsGetSortOrder, i, true);
                            }
                        }
                        if (!onlyIfZero) {
                            queue.addSong(songsGetSortOrder, 0, true);
                        }
                        if (flag != 1) {
                            service.playQueueItemAt(queue.getPosition(), false);
                        } else {
                            service.playQueueItemAt(queue.getPosition(), true);
                        }
                        Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Appends in ascending index order, from 0 upward, with false as addSong's last
                // argument.
                case R.id.action_add_to_queue_artists_popup:
                    if (queue != null) {
                        for (int i = 0; i < songsGetSortOrder.size(); i++) {
                            queue.addSong(songsGetSortOrder, i, false);
                        }
                        if (flag != 1) {
                            service.playQueueItemAt(queue.getPosition(), false);
                        } else {
                            service.playQueueItemAt(queue.getPosition(), true);
                        }
                    }
                    Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                    break;
                case R.id.action_add_to_playlist_artists_popup:
                    // This replaces the descending order set at the top, for the playlist ids
                    // only.
                    String sort = "album COLLATE NOCASE ASC";
                    songsGetSortOrder.setSortOrder(sort);
                    ArrayList<Long> list = new ArrayList<>();
                    // The ids are taken from the copy sorted by album, ascending.
                    for (int i = 0; i < songsGetSortOrder.size(); i++) {
                        list.add(songsGetSortOrder.getId(i));
                    }
                    new SortDialogPresenter(owner.context).showAddToPlaylistDialog(new PlaylistLoader(owner.context), list);
                    break;
                case R.id.action_rate_artists_popup:
                    // Rating works on songs as given, not on the album-sorted copy.
                    new AlbumShowHelper(owner.context).showRatingDialogForSongs(songs);
                    break;
                case R.id.action_blacklist_artists_popup:
                    Set<String> blacklist = prefs.getBlacklist();
                    // The artist name is added to the set. An empty name also adds the "<unknown>"
                    // entry, and then the whole set is stored again.
                    blacklist.add(artistInfo.getArtistName(position));
                    if (artistInfo.getArtistName(position).equals("")) {
                        blacklist.add("<unknown>");
                    }
                    prefs.setBlacklist(blacklist);
                    Toast.makeText(owner.context, artistInfo.getArtistName(position) + " " +
                            owner.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted), Toast.LENGTH_SHORT).show();
                    //updating UI
                    owner.refreshSearchAndMain();
                    break;
                case R.id.action_edit_tags_artists_popup:
                    owner.menuHelper.editSongs(songs);
                    break;
                case R.id.action_delete_artists_popup:
                    // Deletion gathers every song path of the artist and passes them in one array,
                    // with null as the third argument.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < songs.size(); i++) {
                        paths.add(songs.getPath(i));
                    }
                    FileCopyUtils.deleteFilesWithProgress(owner.context, paths.toArray(new String[paths.size()]), null);
                    break;
            }
            // The click is reported as handled whatever the item id.
            return true;
        }
    }
