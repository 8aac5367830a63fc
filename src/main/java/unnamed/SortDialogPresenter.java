/*
 * Builds and shows the app's single-choice sort dialogs and two item-list dialogs, all from the
 * Context given at construction. Each sort dialog loads its labels from a string-array resource,
 * preselects the index saved in a fresh SortSettings, and gives a listener the presenter, that
 * same settings object and the screen to refresh; the listener saves the choice and reloads the
 * screen. The add-to-playlist and smartlist-dates dialogs list plain items. refreshAfterSort
 * refreshes either the playlists fragment or the single playlist screen, whichever the context is.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class SortDialogPresenter {

    /**
     * Used for resources, settings and dialog building, and cast to an activity in
     * refreshAfterSort; AlertDialog.Builder needs an activity-based context for the dialogs to
     * show.
     */
    Context context;


    public SortDialogPresenter(Context context) {
        this.context = context;
    }

    public void showSongSortDialog(final Fragment fragment) {

        // The cast throws ClassCastException for a fragment that is not a SongsFragment; a null
        // fragment stays null, which SongSortClickListener tolerates.
        final SongsFragment songsFragment = (SongsFragment) fragment;

        // The same SortSettings instance supplies the preselected index and is handed to the
        // listener, so reading and saving go through one object.
        final SortSettings sortSettings = new SortSettings(context);

        final String[] sortArray = context.getResources().getStringArray(R.array.SONGS_sort_dialog_array);
        // The saved index preselects the radio item, so the entries of SONGS_sort_dialog_array
        // must be in the order the listener maps, indexes 0 to 6.
        int value = sortSettings.getSongsSelection();

        AlertDialog.Builder songsSortBuilder = new AlertDialog.Builder(context);
        songsSortBuilder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        // setSingleChoiceItems adds no OK button: a tap calls the listener at once, and
        // SongSortClickListener dismisses the dialog itself.
        songsSortBuilder.setSingleChoiceItems(sortArray, value,
                new SongSortClickListener(this, sortSettings, songsFragment)
        );

        AlertDialog alertDialog = songsSortBuilder.create();
        alertDialog.show();
    }

    public void showArtistSortDialog(final Fragment fragment) {
        // The fragment must not be null here: ArtistSortClickListener calls reloadArtists on it
        // without a check, so a null only fails when an item is tapped.
        final ArtistsListFragment artistSortFragment = (ArtistsListFragment) fragment;

        final SortSettings sortSettings = new SortSettings(context);

        final String[] sortArray = context.getResources().getStringArray(R.array.ARTISTS_sort_dialog_array);
        int value = sortSettings.getArtistsSelection();

        AlertDialog.Builder artistsBuilder = new AlertDialog.Builder(context);
        // Every dialog in this class, the sort dialogs and the dates list alike, uses the songs
        // sort-order title string.
        artistsBuilder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        artistsBuilder.setSingleChoiceItems(sortArray, value,
                new ArtistSortClickListener(this, sortSettings, artistSortFragment)
        );

        AlertDialog alertDialog = artistsBuilder.create();
        alertDialog.show();
    }

    public void showAlbumSortDialog(final Fragment fragment) {
        final AlbumsFragment albumSortFragment = (AlbumsFragment) fragment;

        final SortSettings sortSettings = new SortSettings(context);

        final String[] sortArray = context.getResources().getStringArray(R.array.ALBUMS_sort_dialog_array);
        // The album dialog preselects from getAlbumSelection; the array entries must follow the
        // same index order that value was saved with.
        int value = sortSettings.getAlbumSelection();

        AlertDialog.Builder albumSortBuilder = new AlertDialog.Builder(context);
        albumSortBuilder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        albumSortBuilder.setSingleChoiceItems(sortArray, value,
                new AlbumSortClickListener(this, sortSettings, albumSortFragment)
        );

        AlertDialog alertDialog = albumSortBuilder.create();
        alertDialog.show();
    }

    public void showGenreSortDialog(Fragment fragment) {
        final GenresFragment genreSortFragment = (GenresFragment) fragment;

        final SortSettings sortSettings = new SortSettings(context);

        final String[] sortArray = context.getResources().getStringArray(R.array.GENRES_sort_dialog_array);

        int value = sortSettings.getGenresSelection();

        AlertDialog.Builder genresSortBuilder = new AlertDialog.Builder(context);
        genresSortBuilder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        genresSortBuilder.setSingleChoiceItems(sortArray, value,
                new PlaylistSortClickListener(this, sortSettings, genreSortFragment)
        );

        AlertDialog alertDialog = genresSortBuilder.create();
        alertDialog.show();
    }

    public void showPlaylistSortDialog(AppCompatActivity activity) {
        // The activity must be an Activity_Single_Playlist or this cast throws ClassCastException
        // before any dialog is built.
        final Activity_Single_Playlist singlePlaylistSortFragment =
                (Activity_Single_Playlist) activity;

        final SortSettings sortSettings = new SortSettings(context);

        final String[] sortArray = context.getResources().getStringArray(R.array.PLAYLIST_sort_dialog_array);

        int value = sortSettings.getPlaylistSelection();

        AlertDialog.Builder playlistSortBuilder = new AlertDialog.Builder(context);
        playlistSortBuilder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        playlistSortBuilder.setSingleChoiceItems(sortArray, value,
                new PlaylistSongSortClickListener(this, sortSettings, singlePlaylistSortFragment)
        );

        AlertDialog alertDialog = playlistSortBuilder.create();
        alertDialog.show();
    }

    public void showSmartlistSortDialog(AppCompatActivity activity) {
        final Activity_Single_Playlist singlePlaylistSortFragment = (Activity_Single_Playlist) activity;

        final SortSettings sortSettings = new SortSettings(context);

        final String[] sortArray = context.getResources().getStringArray(R.array.SMARTLIST_sort_dialog_array);

        // Unlike the other sort dialogs, the preselected item comes from getSmartlistSort, so that
        // value must be a valid item index for SMARTLIST_sort_dialog_array.
        int value = sortSettings.getSmartlistSort();

        AlertDialog.Builder smartlistBuilder = new AlertDialog.Builder(context);
        smartlistBuilder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        smartlistBuilder.setSingleChoiceItems(sortArray, value,
                new ColumnOrderClickListener(this, sortSettings, singlePlaylistSortFragment)
        );

        AlertDialog alertDialog = smartlistBuilder.create();
        alertDialog.show();
    }

    public void showAddToPlaylistDialog(PlaylistLoader playlistLoader, final ArrayList<Long> songsId) {
        PlaylistManager playlistManager = new PlaylistManager(context);
        ArrayList<String> playlists = new ArrayList<>();
        // Item 0 is always the create-new-playlist entry, so loader playlist i appears at item i +
        // 1; e.g. with two playlists the items are [create new, name 0, name 1], and tapped item
        // which maps back to loader index which - 1.
        playlists.add(context.getResources().getString(R.string.PLAYLISTS_create_new_playlist));
        for (int i = 0; i < playlistLoader.getIdCount(); i++) {
            playlists.add(playlistLoader.getName(i));
        }
        final String[] items = playlists.toArray(new String[playlists.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.PLAYLISTS_alert_dialog_title_playlists));
        builder.setItems(items,
                new AddToPlaylistClickListener(this, songsId, playlistLoader, playlistManager)
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showSmartlistDatesDialog(final SmartlistAdapter adapter, final int rulePosition,
                                         final EditText editText) {
        // The date ranges come straight from a resource array, with no saved preselection, since
        // setItems shows a plain list.
        final String[] listDates = context.getResources().getStringArray(R.array.SMARTLIST_dates_added);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.SONGS_title_dialog_sort_order));
        builder.setItems(listDates,
                new DateRangeClickListener(this, adapter, rulePosition, editText)
        );

        AlertDialog alert = builder.create();
        alert.show();
    }

    final void refreshAfterSort() {
        // Both casts are tried in turn; the one that doesn't fit the context throws
        // ClassCastException, which is caught and printed, so only the matching screen refreshes
        // and any other context only logs two stack traces.
        try {
            ((Activity_Main_ViewPager) context).refreshPlaylistsFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((Activity_Single_Playlist) context).reloadSongs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
