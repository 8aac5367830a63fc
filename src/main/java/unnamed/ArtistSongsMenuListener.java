/*
 * Handles the actions of a per-song popup menu: play next, add to queue, add to playlist, rate,
 * blacklist, share, edit tags and delete the song at a fixed index in a Songs list. Before any
 * action, including those that never touch the queue, it makes sure the music service holds a
 * queue, creating and loading an empty one if there is none. After blacklisting it saves the set
 * and then asks the helper, and the optional list fragment or album activity, to reload.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;
import java.util.Set;

/**
 * Popup menu for one song row. Every action works on the entry at position within songs. Every
 * item id returns true, unknown ones included, so the click always counts as handled.
 */
class ArtistSongsMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies the context used for toasts, dialogs and queries, plus a nested menuHelper that
     * performs tag editing.
     */
    final PopupMenuHelper menuHelper;
    final Music_Service musicService;
    final Songs songs;
    final int position;
    /**
     * Either callback or album may be null; each is reloaded only when set.
     */
    final SongsListFragment callback;
    final Activity_Single_Album album;

    ArtistSongsMenuListener(PopupMenuHelper menuHelper, Music_Service musicService, Songs songs, int index, SongsListFragment callback, Activity_Single_Album album) {
        this.menuHelper = menuHelper;
        this.musicService = musicService;
        this.songs = songs;
        this.position = index;
        this.callback = callback;
        this.album = album;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Records whether the queue was made in this click; the two queue actions pass it as the
        // second playQueueItemAt argument.
        boolean createdQueue = false;
        ArrayList<Long> selectedIds;
        Queue queue = musicService.getQueue();
        if (queue == null) {
            // Create new queue
            musicService.loadQueue(new Queue(menuHelper.context), false);
            // The queue is read back from the service after loading, so later steps act on the
            // instance the service holds; it may still be null, hence the checks below.
            queue = musicService.getQueue();
            createdQueue = true;
        }
        switch (item.getItemId()) {
            case R.id.action_playnext_artists_songs_list_popup:
                if (queue != null) {

                    // The third argument is true here and false in the add-to-queue branch, which
                    // is the only difference between the two calls; playback then uses the queue's
                    // current position.
                    queue.addSong(songs, position, true);

                    if (createdQueue)
                        musicService.playQueueItemAt(queue.getPosition(), true);
                    else
                        musicService.playQueueItemAt(queue.getPosition(), false);

                    Toast.makeText(menuHelper.context, menuHelper.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue),
                            Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.action_add_to_queue_artists_songs_list_popup:
                if (queue != null) {
                    queue.addSong(songs, position, false);
                    if (createdQueue)
                        musicService.playQueueItemAt(queue.getPosition(), true);
                    else
                        musicService.playQueueItemAt(queue.getPosition(), false);
                }
                // In this branch the toast is shown whether or not a queue was available.
                Toast.makeText(menuHelper.context, menuHelper.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue),
                        Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_add_to_playlist_artists_songs_list_popup:
                // The playlist dialog takes a list of ids, so the single song id is wrapped in a
                // one-element list.
                selectedIds = new ArrayList<>();
                selectedIds.add(songs.getId(position));
                new SortDialogPresenter(menuHelper.context).showAddToPlaylistDialog(new PlaylistLoader(menuHelper.context), selectedIds);
                return true;
            case R.id.action_rate_artists_songs_list_popup:
                AlbumShowHelper libraryDialogs = new AlbumShowHelper(menuHelper.context);
                String selectedSongPath = songs.getPath(position);
                libraryDialogs.showRatingDialogForSong(selectedSongPath);
                return true;
            case R.id.action_blacklist_artists_songs_list_popup:
                DisplaySettings displaySettings = new DisplaySettings(menuHelper.context);
                // The blacklist is read once, extended with this song's path and possibly its
                // artist and album, then written back as a whole by setBlacklist.
                Set<String> blacklist = displaySettings.getBlacklist();
                String selectedSongPathBlacklist = songs.getPath(position);
                blacklist.add(selectedSongPathBlacklist);
                String selectedSongArtist = songs.getArtist(position);
                String selectedSongAlbum = songs.getAlbum(position);

                //check if there's any other songs with the same album or artist, and if not, add them to blacklist
                Songs similarArtistSongs = new Songs(menuHelper.context, "artist", new String[] {selectedSongArtist}, null);
                if (similarArtistSongs.size() == 0) {
                    // Paths, artist names and album names all go into the same set of strings.
                    blacklist.add(selectedSongArtist);
                }
                Songs similarAlbumSongs = new Songs(menuHelper.context, "album", new String[] {selectedSongAlbum}, null);
                if (similarAlbumSongs.size() == 0) {
                    blacklist.add(selectedSongAlbum);
                }

                displaySettings.setBlacklist(blacklist);

                Toast.makeText(menuHelper.context, songs.getTitle(position) + " " +
                        menuHelper.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted), Toast.LENGTH_SHORT).show();
                // The refreshes come after setBlacklist, so any list that re-queries sees the
                // saved set.
                menuHelper.refreshSearchAndMain();
                if (callback != null)
                    callback.reloadSongs();
                if (album != null)
                    album.reloadSongs();
                return true;
            case R.id.action_share_artists_songs_list_popup:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("audio/*");
                // The stream extra is the song's media store Uri, which the receiving app may read.
                sendIntent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getId(position)));
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser shows the app picker even when the user has a default handler for
                // this type.
                Intent shareIntent = Intent.createChooser(sendIntent, menuHelper.context.getString(R.string.GLOBAL_intent_complete_action));
                menuHelper.context.startActivity(shareIntent, null);
                return true;
            case R.id.action_edit_tags_artists_songs_list_popup:
                // The numeric album id is passed on as a String.
                menuHelper.menuHelper.editFile(songs.getPath(position), String.valueOf(songs.getAlbumId(position)));
                return true;
            case R.id.action_delete_artists_songs_list_popup:
                // The delete call takes an array of paths, so the single path is wrapped in a
                // one-element array.
                String[] values = {songs.getPath(position)};

                FileCopyUtils.deleteFilesWithProgress(menuHelper.context, values, null);
                return true;
            default:
                return true;
        }
    }
}
