/*
 * Saves the artist sort choice from a single-choice dialog. It stores the tapped index and, for
 * indexes 0 and 1, a MediaStore ORDER BY clause in the shared SortSettings, then dismisses the
 * dialog and has the artists fragment reload.
 */
package unnamed;

import android.content.DialogInterface;
import android.provider.MediaStore;

class ArtistSortClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter presenter;
    final SortSettings sortSettings;
    final ArtistsListFragment fragment;

    ArtistSortClickListener(SortDialogPresenter presenter, SortSettings sortSettings, ArtistsListFragment fragment) {
        this.presenter = presenter;
        this.sortSettings = sortSettings;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The index is stored before the switch, so an index other than 0 or 1 is still saved as
        // the selection while the previous sort clause is left unchanged.
        sortSettings.setArtistsSelection(which);

        switch (which) {

            case 0: //Artist Name A-Z
                // COLLATE NOCASE makes SQLite ignore letter case, so "abba" and "ABBA" sort next
                // to each other.
                sortSettings.setArtistsSort(MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE ASC");
                break;

            case 1: //Artist Name Z-A
                sortSettings.setArtistsSort(MediaStore.Audio.Artists.ARTIST + " COLLATE NOCASE DESC");
                break;

        }

        dialog.dismiss();

        fragment.reloadArtists();

    }
}
