/*
 * Turns the index picked in the album sort dialog into a stored sort position and sort-order
 * string, then closes the dialog and reloads the albums fragment so it reads the new setting.
 */
package unnamed;

import android.content.DialogInterface;

class AlbumSortClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter owner;
    final SortSettings sortPreferences;
    final AlbumsFragment adapterRefresher;

    AlbumSortClickListener(SortDialogPresenter presenter, SortSettings sortSettings, AlbumsFragment albumsFragment) {
        this.owner = presenter;
        this.sortPreferences = sortSettings;
        this.adapterRefresher = albumsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is saved before the switch, so an index above 6 updates only the position
        // and leaves the previous order string in place.
        sortPreferences.setAlbumSortPosition(which);
        switch (which) {
            case 0:
                sortPreferences.setAlbumSortOrder("album COLLATE NOCASE ASC");
                break;
            case 1:
                sortPreferences.setAlbumSortOrder("album COLLATE NOCASE DESC");
                break;
            case 2:
                sortPreferences.setAlbumSortOrder("minyear");
                break;
            case 3:
                sortPreferences.setAlbumSortOrder("artist COLLATE NOCASE ASC");
                break;
            case 4:
                sortPreferences.setAlbumSortOrder("artist COLLATE NOCASE DESC");
                break;
            case 5:
                // Unlike the other cases, 5 and 6 store named tokens rather than column clauses.
                sortPreferences.setAlbumSortOrder("ALBUMS_DATE_ADDED_ASC");
                break;
            case 6:
                sortPreferences.setAlbumSortOrder("ALBUMS_DATE_ADDED_DESC");
                break;
        }
        dialog.dismiss();
        adapterRefresher.refreshAlbums();
    }
}
