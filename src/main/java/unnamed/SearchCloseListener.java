/*
 * Handles the search view's close request by returning true, which tells SearchView the close was
 * handled. The view's default clearing and collapsing therefore does not happen.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.valnevel.musicplayer.Activities.Activity_Image_Downloader;

public class SearchCloseListener implements SearchView.OnCloseListener {
    final Activity_Image_Downloader downloader;

    public SearchCloseListener(Activity_Image_Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public boolean onClose() {
        return true;
    }
}
