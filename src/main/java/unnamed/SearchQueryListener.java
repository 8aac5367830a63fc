/*
 * Starts an image search through the downloader activity when the user submits a query, returning
 * true to mark the submit as handled. Text changes return false, leaving them to the search view's
 * default handling.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.valnevel.musicplayer.Activities.Activity_Image_Downloader;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    final Activity_Image_Downloader downloader;

    public SearchQueryListener(Activity_Image_Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Activity_Image_Downloader.searchImages(downloader, query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
