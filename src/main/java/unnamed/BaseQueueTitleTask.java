/*
 * Posts BaseQueueTitleUpdateTask to the UI thread for the queue entry at position, always with a
 * null title.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;

public class BaseQueueTitleTask implements Runnable{

    final Base_Activity activity;
    final Queue queue;
    /**
     * Index the update task uses to look up the artist.
     */
    final int position;

    public BaseQueueTitleTask(Base_Activity activity, Queue queue, int position) {
        this.activity = activity;
        this.queue = queue;
        this.position = position;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new BaseQueueTitleUpdateTask(this, null));
    }
}
