/*
 * Pushes the current track's details to the system media controls and then asks the service to
 * update the playback state. On API 21 and later it sets title, artist and album art on the media
 * session. On older releases it edits the RemoteControlClient metadata and also sends the album
 * there.
 */
package unnamed;

import android.media.RemoteControlClient;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;

import com.valnevel.musicplayer.Services.Music_Service;

public class MetadataUpdateTask implements Runnable{

    final Music_Service service;

    public MetadataUpdateTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 21) {
            MediaMetadataCompat.Builder bldr = new MediaMetadataCompat.Builder();
            bldr.putString("android.media.metadata.DISPLAY_TITLE", service.getTrackTitle());
            bldr.putString("android.media.metadata.ARTIST", service.getTrackArtist());
            // Album art is requested at 1080 by 1920 here, while the notification path asks for
            // 300 by 300.
            bldr.putBitmap("android.media.metadata.ALBUM_ART", service.getAlbumArt(1080, 1920));
            Music_Service.getMediaSession(service).setMetadata(bldr.build());
        }else {
            // editMetadata(true) starts from cleared metadata. Keys 2, 1 and 7 are the platform's
            // artist, album and title keys, and 100 is the artwork key. apply() commits them
            // together.
            RemoteControlClient.MetadataEditor remoteMetadataEditor = Music_Service.getRemoteControlClient(service).editMetadata(true);
            remoteMetadataEditor.putString(2, service.getTrackArtist());
            remoteMetadataEditor.putString(1, service.getTrackAlbum());
            remoteMetadataEditor.putString(7, service.getTrackTitle());
            remoteMetadataEditor.putBitmap(100, service.getAlbumArt(1080, 1920));
            remoteMetadataEditor.apply();
        }
        service.updatePlaybackState();
    }
}
