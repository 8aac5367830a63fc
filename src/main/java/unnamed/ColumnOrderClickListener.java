package unnamed;

import android.content.DialogInterface;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

/**
 * Stores the chosen index twice, as the dialog position and as the smart list sort, then refreshes
 * the playlist's song list.
 */
class ColumnOrderClickListener implements DialogInterface.OnClickListener {
    final SortDialogPresenter owner;
    final SortSettings sortPreferences;
    final Activity_Single_Playlist playlistActivity;

    ColumnOrderClickListener(SortDialogPresenter presenter, SortSettings sortSettings, Activity_Single_Playlist activity) {
        this.owner = presenter;
        this.sortPreferences = sortSettings;
        this.playlistActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sortPreferences.setColumnOrderPosition(which);
        // Each case passes its own index through, so the smart list sort equals which for 0 to 12.
        // Any other index sets only the position. A new dialog entry needs a matching case here,
        // or its choice never reaches the smart list sort.
        switch (which) {
            case 0:
                sortPreferences.setSmartlistSort(0);
                break;
            case 1:
                sortPreferences.setSmartlistSort(1);
                break;
            case 2:
                sortPreferences.setSmartlistSort(2);
                break;
            case 3:
                sortPreferences.setSmartlistSort(3);
                break;
            case 4:
                sortPreferences.setSmartlistSort(4);
                break;
            case 5:
                sortPreferences.setSmartlistSort(5);
                break;
            case 6:
                sortPreferences.setSmartlistSort(6);
                break;
            case 7:
                sortPreferences.setSmartlistSort(7);
                break;
            case 8:
                sortPreferences.setSmartlistSort(8);
                break;
            case 9:
                sortPreferences.setSmartlistSort(9);
                break;
            case 10:
                sortPreferences.setSmartlistSort(10);
                break;
            case 11:
                sortPreferences.setSmartlistSort(11);
                break;
            case 12:
                sortPreferences.setSmartlistSort(12);
                break;
        }
        dialog.dismiss();
        playlistActivity.reloadSongs();
    }
}
