/*
 * UI-thread step after SearchTask changes the songs; it redraws the list and shows or hides the
 * no-results views based on the item count.
 */
package unnamed;

import android.view.View;

class SearchResultUpdater implements Runnable {

        final SearchTask task;

        SearchResultUpdater(SearchTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            //update the list
            task.fragment.adapter.notifyDataSetChanged();
            //figure out whether to show the no search results icon
            if (task.fragment.adapter.getItemCount() == 0) {
                // An empty query clears the songs, so zero items also shows these views.
                task.fragment.searchIcon.setVisibility(View.VISIBLE);
                task.fragment.noResultsText.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden views take up no layout space.
                task.fragment.searchIcon.setVisibility(View.GONE);
                task.fragment.noResultsText.setVisibility(View.GONE);
            }
        }
    }
