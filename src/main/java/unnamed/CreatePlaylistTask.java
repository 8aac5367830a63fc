/*
 * Runs on a worker thread. It creates a playlist named from the dialog field, appends each
 * selected song after the playlist's current members, then posts a confirmation toast to the main
 * looper and refreshes playlist views.
 */
package unnamed;

import android.os.Handler;
import android.provider.MediaStore;

import com.valnevel.musicplayer.ContentProviders.Playlist;

import java.util.ArrayList;

class CreatePlaylistTask implements Runnable {

    final CreatePlaylistClickListener listener;

    CreatePlaylistTask(CreatePlaylistClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlaylistManager playlistManager = new PlaylistManager(listener.owner.context);
        long playlistId = playlistManager.createPlaylist(listener.nameField.getText().toString());
        Playlist playlist = new Playlist(listener.owner.context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),null,playlistId);
        // The position counter starts at the member count and rises by one per added song. Three
        // songs added to an empty playlist get 0, 1 and 2.
        int id = playlist.getCount();


        for (Long songId : (ArrayList<Long>) listener.selectedSongIds) {
            playlistManager.addMember(playlistId, String.valueOf(songId), id);
            id++;
        }

        // A toast needs a looper thread, so it is posted to the main looper rather than shown from
        // this worker.
        Handler h = new Handler(listener.owner.context.getMainLooper());
        h.post(new PlaylistCreatedToast(this));

        listener.owner.refreshPlaylistViews();
    }
}
