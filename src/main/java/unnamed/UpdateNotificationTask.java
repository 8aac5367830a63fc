/*
 * Saves the queue to the cache, writes the current track's details to the widget state, and then
 * refreshes the notification.
 */
package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

public class UpdateNotificationTask implements Runnable{

    final Music_Service service;

    public UpdateNotificationTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        service.saveQueueToCache();
        // Every value comes from getQueue(), so a queue must be set; ClearQueueTask sets it to
        // null.
        new WidgetStateManager(service).saveState(service.getQueue().getCurrentAlbumId(), service.getQueue().getCurrentPath(), service.getQueue().getCurrentTitle(), service.getQueue().getCurrentAlbum(), service.getQueue().getCurrentArtist(), service.getQueue().getCurrentDateModified());
        service.updateNotification();
    }
}
