/*
 * Tears down the service's current queue. It calls togglePause if the player is in state 1, drops
 * foreground status, and resets the player and its effects. It then deletes both cached queues,
 * writes an empty-queue widget state, refreshes the notification and broadcasts QUEUE_CLEARED.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

public class ClearQueueTask implements Runnable{

    final Music_Service service;

    public ClearQueueTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        if (Music_Service.getMediaPlayer(service).getState() == 1) {
            Music_Service.getMediaPlayer(service).togglePause();
        }
        service.stopForeground(true);
        Music_Service.getMediaPlayer(service).resetAll();
        Music_Service.getMediaPlayer(service).releaseAllEffects();
        // The queue is set to null before the caches are deleted and before the widget state and
        // notification are rewritten.
        Music_Service.setQueue(service, (Queue) null);
        QueueCache.deleteQueueCache(service);
        QueueCache.deletePreviousQueueCache(service);
        // Widget state is reset to album id 0 with the empty-queue string as title, null path,
        // album and artist, and 0 as the last value.
        new WidgetStateManager(service).saveState(0L, null, service.getResources().getString(R.string.MAIN_ACTIVITY_empty_queue), null, null, 0L);
        service.updateNotification();
        System.gc();
        service.broadcastEvent("SERVICE_EVENT", "QUEUE_CLEARED");
    }
}
