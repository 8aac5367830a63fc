/*
 * Saves the given queue under PREVIOUS_QUEUE_CACHE, first storing the player's gainIndex as its
 * pending position. Nothing is saved while isFirstQueueSet returns true. An IOException from
 * saving is printed and dropped.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.Services.Music_Service;

import java.io.IOException;

public class SaveQueueTask implements Runnable{

    final Music_Service service;
    final Queue queue;

    public SaveQueueTask(Music_Service ctx, Queue queue) {
        service = ctx;
        this.queue = queue;
    }

    @Override
    public void run() {
        if (!Music_Service.isFirstQueueSet(service)) {
            try {
                queue.setPendingPosition(Music_Service.getMediaPlayer(service).getGainIndex());
                QueueCache.saveQueue(service, queue, "PREVIOUS_QUEUE_CACHE");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
