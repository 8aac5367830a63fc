/*
 * Background job that starts the album at a random song. It loads a queue positioned there, moves
 * that song to the front, then posts the completion step to the UI thread.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

class AlbumShuffleThread implements Runnable {
    final AlbumPlayClickListener outer;
    AlbumShuffleThread(AlbumPlayClickListener outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        int position = UiUtils.randomInRange(0, outer.album.getSongs().size());
        outer.album.getMusicService().loadQueue(new Queue(outer.album.getSongs(), position), true);
        outer.album.getMusicService().getQueue().moveItem(position, 0, true);
        outer.album.runOnUiThread(new AlbumShuffleDoneRunnable(this));
    }
}
