/*
 * Copies the current title, artist and 300 by 300 album art into the service's notification
 * settings. It then shows the notification built from them as foreground notification id 1,
 * passing the flag on to showNotification.
 */
package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

public class UpdateMediaSessionTask implements Runnable{

    final Music_Service service;
    final boolean flag;

    public UpdateMediaSessionTask(Music_Service ctx,boolean flag) {
        service = ctx;
        this.flag = flag;
    }

    @Override
    public void run() {
        Music_Service.getSettings(service).setSongTitle(service.getTrackTitle());
        Music_Service.getSettings(service).setArtistTitle(service.getTrackArtist());
        Music_Service.getSettings(service).setAlbumArt(service.getAlbumArt(300, 300));
        service.showForegroundNotification(1, Music_Service.getSettings(service).showNotification(flag));
    }
}
