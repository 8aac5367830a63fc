/*
 * Handles the thumbs menu for a queue item: rating the current song, adding the item to a
 * favourites playlist found by its localised name, or blacklisting it and removing it from the
 * queue. The favourites case searches the playlist names and, when none matches, creates the
 * playlist before adding the song.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import java.util.Set;

/**
 * ThumbsMenu
 */
class ThumbsMenuListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper owner;final Queue queue;final int position;

    ThumbsMenuListener(PopupMenuHelper ownerArg, Queue queueArg, int positionArg){
        owner=ownerArg;queue=queueArg;position=positionArg;

    }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_rating_thumbs:
                    // Rating uses the queue's current path, not position.
                    new AlbumShowHelper(owner.context).showRatingDialogForSong(queue.getCurrentPath());
                    break;
                case R.id.action_add_to_favourites_thumbs:
                    PlaylistLoader playlistLoader = new PlaylistLoader(owner.context);
                    String favouritesText = owner.context.getResources().getString(R.string.PLAYLIST_favourites);
                    // 0 marks "not found" for the check below. If several playlists share the
                    // name, the last match wins, since the loop does not stop early.
                    long favouritesId = 0;
                    for (int i = 0; i < playlistLoader.getNameCount(); i++) {
                        if (playlistLoader.getName(i).equals(favouritesText)) {
                            favouritesId = playlistLoader.getId(i);
                        }
                    }
                    PlaylistManager playlistManager = new PlaylistManager(owner.context);
                    if (favouritesId != 0) {
                        // k is the playlist's size plus one, so a playlist of 4 songs gets 5.
                        int k = playlistManager.getPlaylist(favouritesId).size() + 1;
                        String s = String.valueOf(queue.getId(queue.getSongIndexAt(position)));
                        playlistManager.addMember(favouritesId, s, k);
                        Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_favourites), Toast.LENGTH_SHORT).show();
                    } else {
                        // A newly created playlist receives the song with 0 as the third argument.
                        long newId = playlistManager.createPlaylist(favouritesText);
                        String id = String.valueOf(queue.getId(queue.getSongIndexAt(position)));
                        playlistManager.addMember(newId, id, 0);
                        Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_favourites), Toast.LENGTH_SHORT).show();
                    }
                    // The playlist view is refreshed in both branches.
                    owner.refreshSinglePlaylist();
                    break;
                case R.id.action_blacklist_thumbs:
                    DisplaySettings displaySettings = new DisplaySettings(owner.context);
                    Set<String> blacklist = displaySettings.getBlacklist();
                    // The path is taken with the raw position, while the favourites case above
                    // maps the position through getSongIndexAt first.
                    blacklist.add(queue.getPath(position));
                    // Stored before the toast. The item is then removed from the queue, and the
                    // search and main views are refreshed.
                    displaySettings.setBlacklist(blacklist);
                    Toast.makeText(owner.context,
                            queue.getTitleAt(position) +
                                    " " +
                                    owner.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted), Toast.LENGTH_SHORT)
                            .show();
                    queue.removeQueueItemAt(position);
                    owner.refreshSearchAndMain();
                    break;
            }
            // Returns true for every item.
            return true;
        }
    }
