/*
 * Runnable that tells the queue's listener, if one is set, that the queue was cleared.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

public class QueueUpdateNotifier implements Runnable {
    final Queue queue;

    public QueueUpdateNotifier(Queue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        if (queue.listener != null) {
            queue.listener.onQueueCleared();
        }
    }
}
