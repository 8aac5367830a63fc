/*
 * Runs on the main thread after a search and tells the current adapter its data changed. The
 * search icon and no-result text show only when the adapter reports zero items.
 */
package unnamed;

import android.view.View;

class UpdateEmptyViewRunnable implements Runnable {

    final SearchAlbumsRunnable searchTask;

    UpdateEmptyViewRunnable(SearchAlbumsRunnable searchTask) {
        this.searchTask = searchTask;
    }

    @Override
    public void run() {
        searchTask.fragment.adapter.notifyDataSetChanged();

        if (searchTask.fragment.adapter.getItemCount() == 0) {
            searchTask.fragment.searchIcon.setVisibility(View.VISIBLE);
            searchTask.fragment.noResultText.setVisibility(View.VISIBLE);
        } else {
            searchTask.fragment.searchIcon.setVisibility(View.GONE);
            searchTask.fragment.noResultText.setVisibility(View.GONE);
        }
    }
}
