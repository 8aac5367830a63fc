/*
 * Starts playback of the current playlist or smartlist from a random song, off the UI thread, then
 * posts ShuffleDoneTask.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

class ShuffleQueueTask implements Runnable {

    final PlaylistShuffleClickListener clickListener;

    ShuffleQueueTask(PlaylistShuffleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        int position;
        if (clickListener.activity.isListType) {
            // size() returns an object, hence intValue(); the click listener has already ruled out
            // an empty list.
            position = UiUtils.randomInRange(0, clickListener.activity.smartlistSongs.size().intValue());
        } else {
            position = UiUtils.randomInRange(0, clickListener.activity.playlistSongs.size().intValue());
        }
        if (clickListener.activity.isListType) {
            clickListener.activity.musicService.loadQueue(new Queue(clickListener.activity.smartlistSongs, position), true);
        } else {
            clickListener.activity.musicService.loadQueue(new Queue(clickListener.activity.playlistSongs, position), true);
        }
        // The queue starts at the random index and that song is moved to the front; e.g. with 10
        // songs and index 4, song 4 becomes item 0.
        clickListener.activity.musicService.getQueue().moveItem(position, 0, true);
        clickListener.activity.runOnUiThread(new ShuffleDoneTask(this));
    }
}
