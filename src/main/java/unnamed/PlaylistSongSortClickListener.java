/*
 * Maps the index picked in a single playlist's song sort dialog to a stored position and order
 * string, then closes the dialog and has the playlist activity reload its songs under the new
 * order.
 */
package unnamed;

import android.content.DialogInterface;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

class PlaylistSongSortClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter owner;
    final SortSettings sortPreferences;
    final Activity_Single_Playlist playlistActivity;

    PlaylistSongSortClickListener(SortDialogPresenter presenter, SortSettings sortSettings, Activity_Single_Playlist activity) {
        this.owner = presenter;
        this.sortPreferences = sortSettings;
        this.playlistActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saved before the switch, so an index above 7 changes the position while the old order
        // string stays.
        sortPreferences.setPlaylistSongSortPosition(which);
        switch (which) {
            case 0:
                // Index 0 sorts by the playlist's own order column instead of a song field.
                sortPreferences.setPlaylistSongSortOrder("play_order");
                break;
            case 1:
                sortPreferences.setPlaylistSongSortOrder("title COLLATE NOCASE ASC");
                break;
            case 2:
                sortPreferences.setPlaylistSongSortOrder("title COLLATE NOCASE DESC");
                break;
            case 3:
                sortPreferences.setPlaylistSongSortOrder("artist COLLATE NOCASE ASC");
                break;
            case 4:
                sortPreferences.setPlaylistSongSortOrder("artist COLLATE NOCASE DESC");
                break;
            case 5:
                sortPreferences.setPlaylistSongSortOrder("album COLLATE NOCASE ASC");
                break;
            case 6:
                sortPreferences.setPlaylistSongSortOrder("album COLLATE NOCASE DESC");
                break;
            case 7:
                // Being the last case it needs no break; this order puts the longest songs first.
                sortPreferences.setPlaylistSongSortOrder("duration DESC");
        }
        dialog.dismiss();
        playlistActivity.reloadSongs();
    }
}
