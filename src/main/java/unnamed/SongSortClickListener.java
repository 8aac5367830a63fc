/*
 * Stores the song sort choice from a single-choice dialog. The tapped index is saved and, for
 * indexes 0 to 6, turned into a MediaStore ORDER BY clause in SortSettings; the dialog is then
 * dismissed and the songs fragment refreshed if there is one.
 */
package unnamed;

import android.content.DialogInterface;
import android.provider.MediaStore;

class SongSortClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter presenter;
    final SortSettings sortSettings;
    final SongsFragment fragment;

    SongSortClickListener(SortDialogPresenter presenter, SortSettings sortSettings, SongsFragment fragment) {
        this.presenter = presenter;
        this.sortSettings = sortSettings;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The index is saved before the switch, so an index above 6 becomes the remembered
        // selection while the previous sort clause stays in place.
        sortSettings.setSongsSelection(which);

        switch (which) {
            case 0: //abc
                sortSettings.setSongsSort(MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
                break;
            case 1: //abc Reverse-ORDER
                sortSettings.setSongsSort(MediaStore.Audio.Media.TITLE + " COLLATE NOCASE DESC");
                break;
            case 2: //ARTIST A-Z
                sortSettings.setSongsSort(MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE ASC");
                break;
            case 3: //ALBUM A-Z
                sortSettings.setSongsSort(MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");
                break;
            case 4: //YEAR
                // No direction is given, so SQL's default ascending order applies and the earliest
                // year comes first.
                sortSettings.setSongsSort(MediaStore.Audio.Media.YEAR);
                break;
            case 5: //Duration
                // Duration and date added sort descending, giving the longest and the most
                // recently added songs first.
                sortSettings.setSongsSort(MediaStore.Audio.Media.DURATION + " DESC");
                break;
            case 6: //Date added
                sortSettings.setSongsSort(MediaStore.Audio.Media.DATE_ADDED + " DESC");
                break;
        }

        dialog.dismiss();

        // fragment can be null, since a null Fragment cast in the presenter stays null; the sort
        // is saved either way and only the refresh is skipped.
        if (fragment != null) {
            fragment.refreshSongs();
        }
    }
}
