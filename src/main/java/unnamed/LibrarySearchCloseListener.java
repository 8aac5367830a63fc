/*
 * Close listener for the search view that returns true, telling SearchView the close is handled,
 * so its default clearing and collapsing don't run.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.valnevel.musicplayer.Activities.Activity_Search;

public class LibrarySearchCloseListener implements SearchView.OnCloseListener {
    final Activity_Search search;
    public LibrarySearchCloseListener(Activity_Search search) {
        this.search = search;
    }

    @Override
    public boolean onClose() {
        return true;
    }
}
