/*
 * Carries out the popup actions for one song of a Songs list, picked by position: queueing, adding
 * to a playlist, opening the artist or album page, rating, blacklisting, sharing, editing tags and
 * deleting. The two queue actions load an empty queue into the service when it has none, then
 * choose from the queue's size and position which flag to pass to playQueueItemAt. Opening the
 * artist or album page is wrapped in a catch that only prints the stack trace, so a failure leaves
 * the current screen in place.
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

class SongsPopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * songs and position together name the single song that every action works on.
     */
    final Music_Service service;final PopupMenuHelper owner;final Songs songs;final int position;

    SongsPopupMenuListener(PopupMenuHelper ownerArg, Music_Service serviceArg, Songs songsArg, int position){
        owner = ownerArg; service = serviceArg; songs = songsArg; this.position = position;

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Queue queue = service.getQueue();
        switch (item.getItemId()) {
            case R.id.action_playnext_songs_popup:
                if (queue == null) {
                    // A new queue is loaded with false and read back from the service before use.
                    service.loadQueue(new Queue(owner.context), false);
                    queue = service.getQueue();
                }
                if (queue != null) {
                    queue.addSong(songs, position, true);
                    // After the insert, a size above 1 means other songs were already queued, and
                    // false is passed. A size of 1 means this song is alone in the queue, and true
                    // is passed.
                    if (queue.getSize() > 1) {
                        service.playQueueItemAt(queue.getPosition(), false);
                    } else {
                        service.playQueueItemAt(queue.getPosition(), true);
                    }
                }
                Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_add_to_queue_songs_popup:
                if (queue == null) {
                    service.loadQueue(new Queue(owner.context), false);
                    queue = service.getQueue();
                }
                if (queue != null) {
                    // Appended with false, through service.getQueue() rather than the local
                    // variable.
                    service.getQueue().addSong(songs, position, false);
                    // playQueueItemAt runs in only two cases: a position equal to the new size
                    // passes false, and a queue of exactly one song passes true. For example,
                    // position 0 with size 1 takes the second branch, because 0 differs from 1. In
                    // any other case nothing is played.
                    if (queue.getPosition() == queue.getSize()) {
                        service.playQueueItemAt(queue.getPosition(), false);
                    } else if (queue.getSize() == 1) {
                        service.playQueueItemAt(queue.getPosition(), true);
                    }
                }
                Toast.makeText(owner.context,
                        owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue),
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_add_to_playlist_songs_popup:
                ArrayList<Long> list = new ArrayList<>();
                // Adds a single id: that of the song at position.
                list.add(songs.getId(position));
                new SortDialogPresenter(owner.context).showAddToPlaylistDialog(new PlaylistLoader(owner.context), list);
                break;
            case R.id.action_go_to_artist_songs_popup:
                ArtistList artistList = songs.getArtistItem(position);
                try {
                    Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST");
                    // The single-artist screen gets the image path, id and name from index 0 of
                    // the artist list.
                    intent.putExtra("KEY_IMAGE_PATH", artistList.getArtistImagePath(0));
                    intent.putExtra("ARTIST_KEY_SELECTION_ARG", artistList.getArtistId(0).toString());
                    intent.putExtra("ARTISTS_NAME", artistList.getArtistName(0));
                    owner.context.startActivity(intent);
                } catch (Exception e) {
                    // Any failure while building or starting the intent is printed, and the click
                    // still returns true.
                    e.printStackTrace();
                }
                break;
            case R.id.action_go_to_album_songs_popup:
                try {
                    AlbumList albumList = songs.getAlbumItem(position);
                    Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM");
                    intent.putExtra("SONGS_SELECTION_ARG", String.valueOf(albumList.getAlbumId(0)));
                    owner.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_rate_songs_popup:
                new AlbumShowHelper(owner.context).showRatingDialogForSong(songs.getPath(position));
                break;
            case R.id.action_blacklist_songs_popup:
                DisplaySettings displaySettings = new DisplaySettings(owner.context);
                Set<String> blacklist = displaySettings.getBlacklist();
                blacklist.add(songs.getPath(position));
                displaySettings.setBlacklist(blacklist); // stored first, so the queries below leave the song out

                // The artist and album names are read from the list entry.
                String artistName = songs.getArtist(position);
                String albumName = songs.getAlbum(position);

                //checking if this artist has other songs!
                Songs songsArtist = new Songs(owner.context, "artist", new String[]{artistName}, null);
                // If the artist query returns no songs, the artist name is blacklisted too. The
                // album check below works the same way.
                if (songsArtist.size() == 0)
                    blacklist.add(artistName);

                //checking if this album has other songs!
                Songs songsAlbum = new Songs(owner.context, "album", new String[]{albumName}, null);
                if (songsAlbum.size() == 0)
                    blacklist.add(albumName);


                // The set is written again with the names added.
                displaySettings.setBlacklist(blacklist);

                Toast.makeText(owner.context,
                        songs.getTitle(position) +
                                " " +
                                owner.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted),
                        Toast.LENGTH_SHORT)
                        .show();

                //updating UI
                owner.refreshSearchAndMain();
                break;
            case R.id.action_share_songs_popup:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                // The share Uri is built from the song's media store id.
                share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getId(position)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                owner.context.startActivity(Intent.createChooser(share, owner.context.getString(R.string.GLOBAL_intent_complete_action)), null);
                break;
            case R.id.action_edit_tags_songs_popup:
                // Tag editing takes the path and the album id as a string.
                owner.menuHelper.editFile(songs.getPath(position), String.valueOf(songs.getAlbumId(position)));
                break;
            case R.id.action_delete_songs_popup:
                // Deletes only this song's file and passes null as the third argument, whereas the
                // queue menu passes the row.
                FileCopyUtils.deleteFilesWithProgress(owner.context, new String[]{songs.getPath(position)}, null);
                break;
        }
        // All items, handled or not, return true.
        return true;
    }
}
