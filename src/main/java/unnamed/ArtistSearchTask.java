/*
 * Runs an artist image search off the UI thread. It empties the downloader's item list and fills
 * it with the ImageLink results ArtistImageScraper returns for the query. It then posts
 * SearchResultsUiTask to the UI thread, which dismisses the dialog and refreshes the adapter.
 */
package unnamed;

import android.app.ProgressDialog;

import com.valnevel.musicplayer.Activities.Activity_Image_Downloader;

import java.util.ArrayList;

/**
 * Searches for artist images
 */
public class ArtistSearchTask implements Runnable {
    final Activity_Image_Downloader downloader;
    final String query;
    final ProgressDialog dialog;

    public ArtistSearchTask(Activity_Image_Downloader downloader, String query, ProgressDialog dialog) {
        this.downloader = downloader;
        this.query = query;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ArrayList<ImageLink> results;

        // The list is cleared before scraping, so a null result leaves it empty rather than
        // showing the previous search.
        downloader.getItems().clear();

        results = ArtistImageScraper.scrapeArtistImages(downloader, query);

        if (results != null) {
            for (ImageLink item : results) {
                downloader.getItems().add(item);
            }
        }

        // This is posted even when results is null, so the progress dialog is dismissed on failure
        // too.
        downloader.runOnUiThread(new SearchResultsUiTask(this, results));
    }
}
