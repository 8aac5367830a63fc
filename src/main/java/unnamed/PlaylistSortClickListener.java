/*
 * Stores the chosen index as the genre sort position and maps it to an ascending or descending
 * name order, then closes the dialog and refreshes the genres fragment.
 */
package unnamed;

import android.content.DialogInterface;

class PlaylistSortClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter owner;
    final SortSettings sortPreferences;
    final GenresFragment adapterRefresher;

    PlaylistSortClickListener(SortDialogPresenter presenter, SortSettings sortSettings, GenresFragment genresFragment) {
        this.owner = presenter;
        this.sortPreferences = sortSettings;
        this.adapterRefresher = genresFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sortPreferences.setGenreSortPosition(which);
        // Only indexes 0 and 1 set an order; any other index changes just the position.
        switch (which) {
            case 0:
                sortPreferences.setGenreSortOrder("name COLLATE NOCASE ASC");
                break;
            case 1:
                sortPreferences.setGenreSortOrder("name COLLATE NOCASE DESC");
        }
        dialog.dismiss();
        adapterRefresher.refresh();
    }
}
