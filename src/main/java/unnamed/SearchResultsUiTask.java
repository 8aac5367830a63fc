/*
 * UI-thread end of an artist search: dismisses the progress dialog held by the ArtistSearchTask
 * and tells the adapter the item list changed. The no-results toast appears only for an empty
 * list; a null result shows none.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

class SearchResultsUiTask implements Runnable {
    final ArtistSearchTask task;
    final ArrayList results;

    SearchResultsUiTask(ArtistSearchTask task, ArrayList results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        task.dialog.dismiss();

        if (results != null && results.isEmpty()) {
            Toast.makeText(task.downloader, task.downloader.getResources().getString(R.string.ARTISTS_no_search_results), Toast.LENGTH_SHORT).show();
        }

        // update the adapter
        task.downloader.getAdapter().notifyDataSetChanged();
    }
}
