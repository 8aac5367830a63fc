/*
 * Handles a click in an album's popup menu and acts on that album's songs through the music
 * service, its queue, and several settings and helper objects. PopupMenuHelper.showAlbumMenu
 * creates one listener for each menu it shows, passing the album list, the row position and the
 * album's Songs. onMenuItemClick first makes sure the service holds a queue, creating and loading
 * an empty one if needed, then branches on the item id. The queue items add the songs and restart
 * playback at the queue's current position. The other items open the artist screen, update the
 * blacklist or gapless sets, or pass the songs to the playlist, rating, tag-edit and delete
 * helpers.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;
import java.util.Set;

class AlbumMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies the Context for toasts, dialogs and intents, plus the tag-editor launcher and the
     * refresh helpers.
     */
    final PopupMenuHelper owner;
    final Songs songs;
    final Music_Service service;
    final AlbumList album;
    /**
     * Index of the clicked row in album; used to read the album name and its artist.
     */
    final int position;
    final DisplaySettings popupSettings;

    AlbumMenuListener(PopupMenuHelper owner, Songs songs, Music_Service service, AlbumList album,
                      int position, DisplaySettings popupSettings) {
        this.owner = owner;
        this.songs = songs;
        this.service = service;
        this.album = album;
        this.position = position;
        this.popupSettings = popupSettings;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Sort orders are set on localSongs, a new Songs built from songs; the playlist, rating,
        // gapless, tag and delete branches read songs directly.
        Songs localSongs = new Songs(songs);
        // Descending track order puts the lowest track at the last index. For tracks 1, 2, 3,
        // indexes 0, 1, 2 hold 3, 2, 1, so play-next adds 1, then 3, 2 to an empty queue, and 3,
        // 2, then 1 to a non-empty one.
        localSongs.setSortOrder("track COLLATE NOCASE DESC");
        Queue queue = service.getQueue();
        boolean loadedNewQueue = false;
        // With no queue yet, an empty Queue is loaded into the service and read back;
        // loadedNewQueue records this so that playback below gets true as its second argument.
        if (queue == null) {
            service.loadQueue(new Queue(owner.context),false);
            queue = service.getQueue();
            loadedNewQueue = true;
        }
        switch (item.getItemId()) {
            case R.id.action_playnext_albums_popup:
                // queue can still be null if the service returns none; then nothing is added and
                // no toast is shown.
                if (queue != null) {
                    boolean isFirst = false;
                    // an empty queue gets the last track first
                    if (queue.isEmpty()) {
                        queue.addSong(localSongs, localSongs.size() - 1, true);
                        isFirst = true;
                    }
                    // The loop stops before the last index; that index is added either before the
                    // loop or after it, and isFirst makes sure it is added only once.
                    for (int i = 0; i < localSongs.size() - 1; i++) {
                        if (i != localSongs.size() - 1)
                            queue.addSong(localSongs, i, true);
                    }
                    // add the last song in the end outside the loop.
                    // if the queue was empty, last song was already added
                    if (!isFirst)
                        queue.addSong(localSongs, ((localSongs.size() - 1)), true);

                    // Playback restarts at the queue's current position; the flag is true only
                    // when this click created the queue.
                    if (loadedNewQueue) {
                        service.playQueueItemAt(queue.getPosition(),true);
                    }
                    else {
                        service.playQueueItemAt(queue.getPosition(), false);
                    }
                    Toast.makeText(owner.context, owner.context.getResources().getString
                            (R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.action_add_to_queue_albums_popup:
                if (queue != null) {
                    // Ascending track order, so the album is appended in track order from index 0
                    // onward, each song with false as the third argument.
                    localSongs.setSortOrder("track COLLATE NOCASE ASC");
                    for (int i = 0; i < localSongs.size(); i++) {
                        queue.addSong(localSongs, i, false);
                    }
                    if (loadedNewQueue) {
                        service.playQueueItemAt(queue.getPosition(),true);
                    }
                    else {
                        service.playQueueItemAt(queue.getPosition(), false);
                    }
                    Toast.makeText(owner.context, owner.context.getResources().getString
                            (R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_playlist_albums_popup:
                localSongs.setSortOrder("track COLLATE NOCASE ASC");
                ArrayList<Long> IDs = new ArrayList<>();
                // Collects every song id of the album and hands them, with a new PlaylistLoader,
                // to the add-to-playlist dialog.
                for (int i = 0; i < songs.size(); i++) {
                    IDs.add(songs.getId(i));
                }
                SortDialogPresenter dialogPresenter = new SortDialogPresenter(owner.context);
                dialogPresenter.showAddToPlaylistDialog(new PlaylistLoader(owner.context), IDs);
                break;
            case R.id.action_go_to_artist_albums_popup:
                Intent artistActivity = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST");
                // getSongsCursor(position) yields an ArtistList; its row 0 supplies the image
                // path, the artist id as a string and the name sent to the single-artist screen.
                ArtistList clickedAlbum = album.getSongsCursor(position);
                artistActivity.putExtra("KEY_IMAGE_PATH",
                        clickedAlbum.getArtistImagePath(0));
                artistActivity.putExtra("ARTIST_KEY_SELECTION_ARG",
                        clickedAlbum.getArtistId(0).toString());
                artistActivity.putExtra("ARTISTS_NAME", clickedAlbum.getArtistName(0));
                owner.context.startActivity(artistActivity);
                break;
            case R.id.action_rate_albums_popup:
                ArrayList<Long> IDs_ = new ArrayList<>();
                new AlbumShowHelper(owner.context).showRatingDialogForSongs(songs);
                break;
            case R.id.action_blacklist_albums_popup:
                // Reads the blacklist set, adds this album's name and writes the whole set back; a
                // name already present leaves the set unchanged. The main and search activities
                // are then asked to refresh.
                Set<String> currentBlacklist = popupSettings.getBlacklist();
                currentBlacklist.add(album.getAlbumName(position));
                popupSettings.setBlacklist(currentBlacklist);
                Toast.makeText(owner.context, album.getAlbumName(position) + " " + owner.context
                        .getResources().getString(R.string.POPUP_MENU_toast_blacklisted), Toast.LENGTH_SHORT).show();
                owner.refreshSearchAndMain();
                break;
            case R.id.action_set_as_gapless_albums_popup:
                // The stored gapless entry is the album of the first song in songs, while the
                // toast shows the list's name at position. After saving, the service preloads
                // adjacent tracks; any exception is printed and the menu still closes normally.
                try {
                    // add to gapless
                    PlaySettings playSettings = new PlaySettings(owner.context);
                    Set<String> gaplessAlbum = playSettings.getGaplessAlbumsList();
                    gaplessAlbum.add(songs.getAlbum(0));
                    playSettings.setGaplessAlbumsList(gaplessAlbum);
                    Toast.makeText(owner.context, album.getAlbumName(position) + " " + owner.context
                            .getResources().getString(R.string.POPUP_MENU_toast_gapless_album), Toast.LENGTH_SHORT).show();
                    service.preloadAdjacentTracks(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_edit_tags_albums_popup:
                owner.menuHelper.editSongs(songs);
                break;
            case R.id.action_delete_albums_popup:
                // Every song's file path goes into an array that is passed to
                // deleteFilesWithProgress with null as the third argument.
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < songs.size(); i++) {
                    paths.add(songs.getPath(i));
                }
                FileCopyUtils.deleteFilesWithProgress(owner.context, paths.toArray(new String[paths.size()]), null);
                break;
        }
        // Returns true for every item, including ids that match no case, so the click counts as
        // handled.
        return true;
    }
}
