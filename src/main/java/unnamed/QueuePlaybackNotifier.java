/*
 * Tells the queue's listener that the queue was cleared, as a Runnable that can be passed to a
 * thread or handler.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

public class QueuePlaybackNotifier implements Runnable {
    final Queue queue;

    public QueuePlaybackNotifier(Queue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        // The call is skipped when no listener is set.
        if (queue.listener != null) {
            queue.listener.onQueueCleared();
        }
    }
}
