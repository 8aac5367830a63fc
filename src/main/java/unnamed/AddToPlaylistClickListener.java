/*
 * Handles a choice in an add-to-playlist list dialog: entry 0 opens the create-playlist dialog for
 * the held song ids, and any later entry appends those ids to an existing playlist picked by
 * index, then shows a confirmation toast and refreshes the presenter.
 */
package unnamed;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Playlist;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;
import java.util.Iterator;

class AddToPlaylistClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter owner;
    final ArrayList songs;
    final PlaylistLoader playlistSource;
    final PlaylistManager playlistWriter;

    AddToPlaylistClickListener(SortDialogPresenter presenter, ArrayList arrayList, PlaylistLoader playlistLoader, PlaylistManager playlistManager) {
        this.owner = presenter;
        this.songs = arrayList;
        this.playlistSource = playlistLoader;
        this.playlistWriter = playlistManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog entries are shifted by one against the loader, so which 2 targets playlist index
        // 1.
        if (which == 0) {
            // create new Playlist dialog
            new AlbumShowHelper(owner.context).showCreatePlaylistDialog(songs);
        } else {
            int numberOfSongs = new Playlist(owner.context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistSource.getId(which - 1)), null, this.playlistSource.getId(which - 1)).size();

            // New members are numbered after the current ones, so with 3 members already present,
            // two added songs get 4 and 5.
            int base = numberOfSongs + 1;
            Iterator songIterator = this.songs.iterator();

            while (songIterator.hasNext()) {
                // Each element must be a Long, or this cast throws.
                Long id = (Long) songIterator.next();
                this.playlistWriter.addMember(this.playlistSource.getId(which - 1),
                        String.valueOf(id), base);
                ++base;
            }
            Toast.makeText(owner.context, this.owner.context.getResources().
                    getString(R.string.MAIN_ACTIVITY_added_to_playlist), Toast.LENGTH_SHORT).show();

            owner.refreshAfterSort();
        }
        dialog.dismiss();
    }
}
