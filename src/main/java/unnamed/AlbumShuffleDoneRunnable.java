/*
 * Runs on the UI thread once the shuffle thread has loaded the queue. It turns on queue shuffle
 * when the play settings' shuffle mode is 3, enables shuffle on the activity and shows a toast.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

class AlbumShuffleDoneRunnable implements Runnable {
    final AlbumShuffleThread outer;
    AlbumShuffleDoneRunnable(AlbumShuffleThread outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        PlaySettings settings = new PlaySettings(outer.outer.album);
        if(settings.getShuffleMode() == 3) {
            outer.outer.album.getMusicService().getQueue().setShuffle(true);
        }
        outer.outer.album.enableShuffle();
        Toast.makeText(outer.outer.album, outer.outer.album.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_songs), Toast.LENGTH_SHORT).show();
    }
}
