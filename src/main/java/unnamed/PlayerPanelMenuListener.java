/*
 * Runs the player panel's menu actions on the song the service's queue is currently at, or on the
 * whole queue. Most cases find that song by mapping queue.getPosition() through getSongIndexAt and
 * then read its id, path, album or artist. Restoring the previous queue is handed to
 * PreviousQueueLoader on a new thread, which reaches back through this listener for its owner and
 * service.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;

/**
 * (From player panel)
 */
class PlayerPanelMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * recyclerView may be null. Only the scroll action uses it, and that action checks for null.
     */
    final Music_Service service;final PopupMenuHelper owner; final RecyclerView recyclerView;
    PlayerPanelMenuListener(PopupMenuHelper ownerArg, Music_Service serviceArg, RecyclerView recyclerViewArg){
        owner=ownerArg;service=serviceArg;recyclerView=recyclerViewArg;
    }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The queue is read once per click and shared by all cases.
            final Queue queue = service.getQueue();
            switch (item.getItemId()) {
                case R.id.action_go_to_current_playerpanel_popup:
                    if (recyclerView != null) {
                        // Scrolls to the queue position itself, without the getSongIndexAt mapping
                        // used by the other cases.
                        recyclerView.scrollToPosition(queue.getPosition());
                    }
                    break;
                case R.id.action_add_to_playlist_playerpanel_popup:
                    ArrayList<Long> list = new ArrayList<>();
                    // Adds a single id: that of the song at the mapped current position.
                    list.add(queue.getId(queue.getSongIndexAt(queue.getPosition())));
                    new SortDialogPresenter(owner.context).showAddToPlaylistDialog(new PlaylistLoader(owner.context), list);
                    break;
                case R.id.action_go_to_artist_playerpanel_popup:
                    if (queue != null) {
                        // The artist's image path, id and name are read from index 0 of the
                        // returned list and passed as extras to the single-artist screen.
                        ArtistList artistList = queue.getArtistItem(queue.getSongIndexAt(queue.getPosition()));
                        Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST");
                        intent.putExtra("KEY_IMAGE_PATH", artistList.getArtistImagePath(0));
                        intent.putExtra("ARTIST_KEY_SELECTION_ARG", artistList.getArtistId(0).toString());
                        intent.putExtra("ARTISTS_NAME", artistList.getArtistName(0));
                        owner.context.startActivity(intent);
                    }
                    break;
                case R.id.action_go_to_album_playerpanel_popup:
                    if (queue != null) {
                        AlbumList albumList = queue.getAlbumItem(queue.getSongIndexAt(queue.getPosition()));
                        Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM");
                        // Only the album id is passed, as a string.
                        intent.putExtra("SONGS_SELECTION_ARG", String.valueOf(albumList.getAlbumId(0)));
                        owner.context.startActivity(intent);
                    }
                    break;
                case R.id.action_edit_tags_playerpanel_popup:
                    // Passes the current song's path and its album id as a string.
                    owner.menuHelper.editFile(queue.getPath(queue.getSongIndexAt(queue.getPosition())), String.valueOf(queue.getAlbumId(queue.getSongIndexAt(queue.getPosition()))));
                    break;
                case R.id.action_previous_queue_playerpanel_popup:
                    // Loading runs on a new thread. PreviousQueueLoader posts its result back to
                    // the activity's UI thread.
                    Thread thread = new Thread(new PreviousQueueLoader(this));
                    thread.start();
                    break;
                case R.id.action_clear_queue_playerpanel_popup:
                    service.refreshQueue();
                    break;
                case R.id.action_save_queue_playerpanel_popup:
                    ArrayList<Long> songsList = new ArrayList<>();
                    // Collects the song id of each queue entry, in queue order.
                    for (int i = 0; i < queue.getSize(); i++) {
                        songsList.add(queue.getIdAt(i));
                    }
                    new SortDialogPresenter(owner.context).showAddToPlaylistDialog(new PlaylistLoader(owner.context), songsList);
                    break;
                case R.id.action_share_queue_playerpanel_popup:
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    // The shared song is the queue's current entry, as its media store Uri.
                    share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, queue.getId(queue.getSongIndexAt(queue.getPosition()))));
                    // Grants the receiving app read access to the shared Uri.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser title comes from a string resource, and the null second argument
                    // is the options Bundle.
                    owner.context.startActivity(Intent.createChooser(share, owner.context.getString(R.string.GLOBAL_intent_complete_action)), null);
                    break;
            }
            // Always reports the click as handled.
            return true;
        }
    }
