/*
 * Downloads the image at a chosen position in the downloader's item list into the artist's
 * thumbnail folder. It builds the target path from the artist name, replaces any existing file and
 * hands the full URL to FileDownloader. It then posts ImageDownloadResultTask with the outcome to
 * the UI thread. If file creation throws an IOException, a separate UI runnable dismisses the
 * dialog and shows a failure toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Image_Downloader;
import com.valnevel.musicplayer.R;

import java.io.File;
import java.io.IOException;

public class ImageDownloadTask implements Runnable {
    final Activity_Image_Downloader downloader;
    final int position;
    final ProgressDialog dialog;
    final Resources resources;

    public ImageDownloadTask(Activity_Image_Downloader downloader, int position, ProgressDialog dialog, Resources resources) {
        this.downloader = downloader;
        this.position = position;
        this.dialog = dialog;
        this.resources = resources;
    }

    @Override
    public void run() {
        try {
            // The characters in the bracket class are stripped from the artist name; for example
            // "AC/DC" becomes "ACDC", giving a path ending in /ACDC/Image.png.
            final File file = new File(UiUtils.getArtistThumbnailsDirectory().getPath() + "/" + Activity_Image_Downloader.getArtistName(downloader).replaceAll("[/\\.:'.*?|<>]", "") + "/Image.png");
    
            if (file.exists()) {
                file.delete();
            }
    
            // Parent folders are created first so that createNewFile can succeed on the first
            // image for an artist.
            file.getParentFile().mkdirs();
            file.createNewFile();
    
            // The position indexes the items list that ArtistSearchTask fills, and the entry there
            // is cast to ImageLink.
            final boolean result = FileDownloader.downloadFile(((ImageLink) downloader.getItems().get(position)).getFullUrl(), file.getPath());
    
            downloader.runOnUiThread(new ImageDownloadResultTask(this, result));
        } catch (IOException e) {
            e.printStackTrace();
    
            // Unlike ImageDownloadResultTask, this failure path does not finish the activity.
            downloader.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
    
                    Toast.makeText(downloader, resources.getString(R.string.ARTISTS_image_download_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
