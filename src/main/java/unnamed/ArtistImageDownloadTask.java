/*
 * Runs off the main thread and asks the artist image download service for an artist's picture, if
 * the network setting allows it. The service gets the artist name and a destination path under the
 * artist thumbnails directory.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valnevel.musicplayer.Services.Artist_Image_Download_Service;

class ArtistImageDownloadTask implements Runnable {
    final ArtistImageLoader outer;
    final Context context;
    final String artistName;

    ArtistImageDownloadTask(ArtistImageLoader loader, Context context, String artistName) {
        outer = loader;this.context = context;
        this.artistName = artistName;
    }

    @Override
    public void run() {
        System.out.println("FILEPATH IS NULL");
        boolean canDownload = false;
        ArtworkSettings artworkSettings = new ArtworkSettings(context);
        // Downloading is allowed whenever the network-type setting is not 4; when it is 4, it is
        // allowed only while on Wi-Fi.
        if (artworkSettings.getNetworkType() !=4 || UiUtils.isOnWifi(context)) {
            canDownload = true;
        }

        if (canDownload) {
            System.out.println("calling image download service");
            Intent downloadIntent = new Intent(context, Artist_Image_Download_Service.class);
            downloadIntent.putExtra("ARTIST_NAME", artistName);
            // Strips / . : ' * ? | < > from the name to build the file name, so "AC/DC" is saved
            // as "ACDC".
            String name = artistName.replaceAll("[/\\.:'.*?|<>]","");
            String relativePath = UiUtils.getArtistThumbnailsDirectory().getPath() + "/" + name;
            downloadIntent.putExtra("FILE_PATH", relativePath);
            context.startService(downloadIntent);
        }
    }
}
