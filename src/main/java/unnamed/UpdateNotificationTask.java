package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

public class UpdateNotificationTask implements Runnable{

    final Music_Service service;

    public UpdateNotificationTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        // Saves the queue, then copies the current track into widget state. The queue must be
        // non-null here.
        Music_Service.saveQueueToCache(service);
        new WidgetStateManager(service).saveState(Music_Service.getQueue(service).getCurrentDuration(), Music_Service.getQueue(service).getCurrentPath(), Music_Service.getQueue(service).getCurrentTitle(), Music_Service.getQueue(service).getCurrentAlbum(), Music_Service.getQueue(service).getCurrentArtist(), Music_Service.getQueue(service).getCurrentAlbumId());
        Music_Service.updateNotification(service);
    }
}
