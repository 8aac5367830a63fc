/*
 * Forwards both submitted and changed search text to Activity_Search.dispatchSearch, so results
 * follow each keystroke.
 */
package unnamed;

import android.support.v7.widget.SearchView;

import com.valnevel.musicplayer.Activities.Activity_Search;

public class SearchQueryTextListener implements SearchView.OnQueryTextListener {
    final Activity_Search search;
    public SearchQueryTextListener(Activity_Search search) {
        this.search = search;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Activity_Search.dispatchSearch(search, s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        Activity_Search.dispatchSearch(search, s);
        // Returning false lets SearchView also run its default change handling; submit returns
        // true to mark the submit handled.
        return false;
    }
}
