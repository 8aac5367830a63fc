/*
 * Reads the tag data of the queue's current song on the calling thread, then posts
 * BaseAlbumShowTask to the UI thread with the result.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;

public class BaseAlbumLoadTask implements Runnable {

    final Base_Activity activity;
    final Queue queue;

    public BaseAlbumLoadTask(Base_Activity activity, Queue queue) {
        this.activity = activity;
        this.queue = queue;
    }

    @Override
    public void run() {
        AudioFileInfo album = null;
        try {
            album = queue.readTag(queue.getSongIndexAt(queue.getPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted even when the read failed; BaseAlbumShowTask skips a null album.
        activity.runOnUiThread(new BaseAlbumShowTask(this, album));
    }
}
