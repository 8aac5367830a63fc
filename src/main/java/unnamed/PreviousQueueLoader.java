/*
 * Reads the queue cached under the PREVIOUS_QUEUE_CACHE key on a background thread, then rebinds
 * it to the current context and new play settings. It then posts the result, which is null when
 * nothing was read, to the UI thread.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;

import java.io.IOException;

class PreviousQueueLoader implements Runnable{
    final PlayerPanelMenuListener listener;

    PreviousQueueLoader(PlayerPanelMenuListener listener){
        this.listener=listener;

    }

    @Override
    public void run() {
        Queue queue = null;
        try {
            queue = QueueCache.loadQueue(listener.owner.context, "PREVIOUS_QUEUE_CACHE");
            if (queue != null) {
                queue.updateContext(listener.owner.context);
                queue.setSettings(new PlaySettings(listener.owner.context));
            }
        } catch (IOException | ClassNotFoundException e) {
            // A failed read leaves queue null, which PreviousQueueResult reports as no previous
            // queue.
            e.printStackTrace();
        }
        final Queue fQueue = queue;
        ((Base_Activity) listener.owner.context).runOnUiThread(new PreviousQueueResult(this, fQueue));
    }
}
