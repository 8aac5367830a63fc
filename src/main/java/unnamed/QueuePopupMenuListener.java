/*
 * Acts on one row of the queue list: play next, move after the current song, add to a playlist,
 * open the artist or album page, rate, blacklist, share, edit tags or delete. The move, rating,
 * blacklist and delete cases use the row index directly. The playlist, navigation, share and tag
 * cases map it through getSongIndexAt, and play next maps it through getQueueEntry. Play next and
 * move notify the adapter, while blacklisting refreshes the queue fragment through the activity.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView.Adapter;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.util.ArrayList;
import java.util.Set;

/**
 * Popup menu for a queue item.
 */
class QueuePopupMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * queue and position are fixed when the menu is built, so a click acts on the row as it was at
     * that time.
     */
    final PopupMenuHelper owner;final Queue queue;final int position;final Music_Service service;final Adapter adapter;

    /**
     * position is the row shown in the queue list. Some actions use it directly and others map it
     * through getSongIndexAt.
     */
    QueuePopupMenuListener(PopupMenuHelper ownerArg,Queue queueArg, int positionArg,Music_Service serviceArg,Adapter adapterArg){
        owner=ownerArg; queue=queueArg;position=positionArg;service=serviceArg;adapter=adapterArg;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_playnext_queue_popup:
                if (queue != null) {
                    // map the displayed position to the entry in the queue
                    int position = queue.getQueueEntry(this.position);
                    // The queue adds its own entry with true, and then playQueueItemAt is called
                    // with the queue's position and false.
                    queue.addSong(queue, position, true);
                    service.playQueueItemAt(queue.getPosition(), false);
                    // notifyDataSetChanged redraws every row rather than one.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_movenext_queue_popup:
                int newPosition;
                // The target is the slot after the current song. When the current song is the last
                // row, newPosition stays equal to it and the error toast is shown. For example,
                // size 5 and current 4 gives an error, while current 2 gives 3.
                if (queue.getPosition() == queue.getSize() - 1) {
                    newPosition = queue.getPosition();
                } else {
                    newPosition = queue.getPosition() + 1;
                }
                if (queue.getPosition() == newPosition) {
                    Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_moved_to_next_error), Toast.LENGTH_SHORT).show();
                } else {
                    // A row above the current item goes one slot earlier, as the current item
                    // moves up by one when that row leaves. Only the single move is reported to
                    // the adapter, not a full refresh.
                    if (position < queue.getPosition())
                        newPosition--;
                    // For example, with current 3 and row 1, newPosition 4 drops to 3. With row 6
                    // it stays 4.
                    queue.moveItem(position, newPosition, true);
                    adapter.notifyItemMoved(position, newPosition);
                    Toast.makeText(owner.context, owner.context.getResources().getString(R.string.MAIN_ACTIVITY_moved_to_next), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_add_to_playlist_queue_popup:
                ArrayList<Long> list = new ArrayList<>();
                // Adds the id of the song behind this row.
                list.add(queue.getId(queue.getSongIndexAt(position)));
                new SortDialogPresenter(owner.context).showAddToPlaylistDialog(new PlaylistLoader(owner.context), list);
                break;
            case R.id.action_go_to_artist_queue_popup:
                if (queue != null) {
                    ArtistList artistList = queue.getArtistItem(queue.getSongIndexAt(position));
                    Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST");
                    intent.putExtra("KEY_IMAGE_PATH", artistList.getArtistImagePath(0));
                    intent.putExtra("ARTIST_KEY_SELECTION_ARG", artistList.getArtistId(0).toString());
                    intent.putExtra("ARTISTS_NAME", artistList.getArtistName(0));
                    owner.context.startActivity(intent);
                }
                break;
            case R.id.action_go_to_album_queue_popup:
                AlbumList albumList = queue.getAlbumItem(queue.getSongIndexAt(position));
                Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM");
                intent.putExtra("SONGS_SELECTION_ARG", String.valueOf(albumList.getAlbumId(0)));
                owner.context.startActivity(intent);
                break;
            case R.id.action_rate_queue_popup:
                new AlbumShowHelper(owner.context).showRatingDialogForSong(queue.getPathAt(position));
                break;
            case R.id.action_blacklist_queue_popup:
                DisplaySettings displaySettings = new DisplaySettings(owner.context);
                Set<String> blacklist = displaySettings.getBlacklist();
                // The path is stored before the artist and album queries run.
                blacklist.add(queue.getPathAt(position));
                displaySettings.setBlacklist(blacklist);

                String artistName = queue.getArtistAt(position);
                String albumName = queue.getAlbumAt(position);

                //checking if this artist has other songs!
                Songs songsArtist = new Songs(owner.context, "artist", new String[]{artistName}, null);
                // If the artist query returns no songs, the artist name is added as well. The
                // album check works the same way, and then the set is stored a second time.
                if (songsArtist.size() == 0)
                    blacklist.add(artistName);

                //checking if this album has other songs!
                Songs songsAlbum = new Songs(owner.context, "album", new String[]{albumName}, null);
                if (songsAlbum.size() == 0)
                    blacklist.add(albumName);


                displaySettings.setBlacklist(blacklist);

                Toast.makeText(owner.context,
                        queue.getTitleAt(position) +
                                " " +
                                owner.context.getResources().getString(R.string.POPUP_MENU_toast_blacklisted),
                        Toast.LENGTH_SHORT)
                        .show();
                // The row is dropped from the queue and the queue fragment is refreshed through
                // the activity, which requires the context to be a Base_Activity.
                queue.removeQueueItemAt(position);
                ((Base_Activity) owner.context).refreshQueueFragment();
                owner.refreshSearchAndMain();
                break;
            case R.id.action_share_queue_popup:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                // Shares the song behind this row as its media store Uri, with read permission
                // granted to the receiver.
                share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, queue.getId(queue.getSongIndexAt(position))));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                owner.context.startActivity(Intent.createChooser(share, owner.context.getString(R.string.GLOBAL_intent_complete_action)), null);
                break;
            case R.id.action_edit_tags_queue_popup:
                // The mapped index is used for both the path and the album id.
                owner.menuHelper.editFile(queue.getPath(queue.getSongIndexAt(position)), String.valueOf(queue.getAlbumId(queue.getSongIndexAt(position))));
                break;
            case R.id.action_delete_queue_popup:
                // The row being played cannot be deleted. For any other row, its file is deleted
                // and the row number is passed as a string in the third argument.
                if (position == queue.getPosition()) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.GLOBAL_message_cannot_delete_file), Toast.LENGTH_SHORT).show();
                } else {
                    FileCopyUtils.deleteFilesWithProgress(owner.context, new String[]{queue.getPathAt(position)}, String.valueOf(position));
                }
                break;
        }
        // Every click is reported as handled.
        return true;
    }
}
