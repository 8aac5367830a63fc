/*
 * Click handler for the album play button. When the shuffle-fab setting is 18 it plays the album
 * from its first song; otherwise it shuffles on a background thread. An empty song list shows an
 * error toast in either branch.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

public class AlbumPlayClickListener implements View.OnClickListener {
    final Activity_Single_Album album;
    public AlbumPlayClickListener(Activity_Single_Album album) {
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        if(album.settings.getDisplayShuffleFab() == 18) {
            if(!album.getSongs().isEmpty()) {
                // Queue position 0 starts playback at the album's first song.
                album.getMusicService().loadQueue(new Queue(album.getSongs(), 0), true);
            } else {
                Toast.makeText(album, album.getResources().getString(R.string.MAIN_ACTIVITY_playing_songs_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            if(album.getSongs().isEmpty()) {
                Toast.makeText(album, album.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_songs_error), Toast.LENGTH_SHORT).show();
            } else {
                // The thread builds the queue off the UI thread and reports back through
                // runOnUiThread.
                Thread shuffleThread = new Thread(new AlbumShuffleThread(this));
                shuffleThread.start();
            }
        }
    }
}
