package unnamed;

import com.valnevel.musicplayer.Services.Artist_Image_Download_Service;

/**
 * Runs on the download service's worker thread and looks up one artist's image.
 */
public class ArtistImageTask implements Runnable {
    final Artist_Image_Download_Service service;
    final String path;
    final String artist;

    public ArtistImageTask(Artist_Image_Download_Service service, String path, String artist) {
        this.service = service;
        this.path = path;
        this.artist = artist;
    }

    @Override
    public void run() {
        service.downloadArtistImage(path, artist);
    }
}
