/*
 * Shows the device's albums, or those of one artist, one genre or a search, in a RecyclerView as a
 * grid or a list, and handles taps, overflow menus and a multi-select action mode. Loading is a
 * relay. loadAlbums submits LoadAlbumsRunnable to the host's executor, which fills albumList and
 * layoutMode. LayoutReadyRunnable then waits for the first layout so setupGrid or setupList can
 * measure the width and post the adapter wiring back to the UI thread. The helper runnables read
 * and write this fragment's package-private fields directly from several threads. After setup, one
 * of gridAdapter and listAdapter is non-null and the other null, and later code picks the active
 * one by that test.
 */
package unnamed;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Activity_Single_Artist;
import com.valnevel.musicplayer.Activities.Activity_Single_Genre;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class AlbumsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, ActionMode.Callback,
        MusicServiceListener, GridItemClickListener, GridItemLongClickListener, GridOverflowClickListener, ListItemLongClickListener, ListItemClickListener, ListOverflowClickListener {

    /**
     * The adapter currently attached to recyclerView. The layout setup runnables set it to
     * gridAdapter or listAdapter, and the search empty-view update reads it.
     */
    RecyclerView.Adapter adapter;
    /**
     * Albums being shown. It stays null until LoadAlbumsRunnable has run, which is why
     * refreshAlbums checks it.
     */
    AlbumList albumList;
    DisplaySettings settings;
    TextView noResultText;
    ImageView searchIcon;
    ListAlbumsAdapter listAdapter;
    private RecyclerFastScroller fastScroller;
    GridAlbumsAdapter gridAdapter;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    /**
     * LoadAlbumsRunnable fills this from getArguments on the executor thread; nothing in this
     * class assigns it.
     */
    Bundle arguments = null;
    /**
     * LoadAlbumsRunnable sets these from the arguments. They switch applyTheme to the card look
     * and choose which stored adapter type setupGrid and setupList write.
     */
    boolean isArtistMode = false, isGenreMode = false;
    /**
     * isResumed lets onResume skip the first resume. isSelectionActive stops startSelection from
     * opening a second action mode.
     */
    private boolean isSearchMode = false, isResumed = false, isSelectionActive = false;
    /**
     * 0 means arrange as a grid and any other value as a list. LoadAlbumsRunnable reads it from
     * DisplaySettings and ArrangeAlbumsRunnable acts on it.
     */
    int layoutMode = 0;
    private SharedPreferences preferences;
    private ActionMode actionMode;
    /**
     * Borrowed from the host activity in onCreateView. It stays null for any other host, and then
     * loadAlbums does nothing.
     */
    private ExecutorService executor;
    private Base_Activity baseActivity;
    /**
     * The service listener callbacks set and clear it; it is null until the host binds the
     * service.
     */
    Music_Service musicService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_albums, container, false);

        // The instance survives configuration changes, so fields such as arguments and albumList
        // keep their values when the view is rebuilt.
        setRetainInstance(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_fragment_albums);
        // A plain linear manager until setupGrid or setupList installs the chosen one after the
        // first layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.scrollBar_fragment_albums);
        fastScroller.setRecyclerView(recyclerView);

        searchIcon = (ImageView) rootView.findViewById(R.id.imageView_search_icon_albums);
        noResultText = (TextView) rootView.findViewById(R.id.textView_no_search_result_albums);

        settings = new DisplaySettings(getActivity());

        // arguments is only assigned by LoadAlbumsRunnable, which runs after this method. On a
        // first creation it is null here, so search mode stays off; a retained instance rebuilding
        // its view sees the stored value.
        if (arguments != null)
            isSearchMode = arguments.getBoolean("SEARCH", false);

        if (isSearchMode) {
            searchIcon.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.VISIBLE);
        }

        // Pairs with the unregister in onDestroyView, so preference changes reach applyTheme only
        // while the view exists.
        preferences = new ThemePreferences(getActivity()).getPrefs();
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Only these four hosts provide an executor; any other host leaves it null.
        if (getActivity() instanceof Activity_Main_ViewPager)
            executor = ((Activity_Main_ViewPager) getActivity()).getExecutor();
        else if (getActivity() instanceof Activity_Search)
            executor = ((Activity_Search) getActivity()).getExecutor();
        else if (getActivity() instanceof Activity_Single_Artist)
            executor = ((Activity_Single_Artist) getActivity()).getExecutor();
        else if (getActivity() instanceof Activity_Single_Genre)
            executor = ((Activity_Single_Genre) getActivity()).getExecutor();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host extends Base_Activity. onDestroy removes the listener added
        // here.
        baseActivity = (Base_Activity) getActivity();
        baseActivity.addServiceListener(this);

        // Starts the load relay. Nothing is shown until LoadAlbumsRunnable and the layout steps
        // finish.
        loadAlbums();

        // Only the main pager and single-artist hosts pass a floating action button to
        // ScrollListener; other hosts get no scroll listener.
        if (getActivity() instanceof Activity_Main_ViewPager) {

            ScrollListener scrollListener = new ScrollListener(getActivity(),
                    ((Activity_Main_ViewPager) getActivity()).getFloatingActionButton());
            recyclerView.addOnScrollListener(scrollListener);


        } else if (getActivity() instanceof Activity_Single_Artist) {
            ScrollListener scrollListener = new ScrollListener(getActivity(),
                    ((Activity_Single_Artist) getActivity()).getFloatingActionButton());
            recyclerView.addOnScrollListener(scrollListener);

        }
    }

    /**
     * Nothing loads without the storage permission or an executor. Calling again later submits a
     * fresh load.
     */
    public void loadAlbums() {

        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && executor != null)
            executor.submit(new LoadAlbumsRunnable(this));
    }

    /**
     * Filters off the UI thread. SearchAlbumsRunnable works on the already-loaded albumList and
     * posts the empty-view update when done.
     */
    public void search(String term) {

        executor.submit(new SearchAlbumsRunnable(this, term));
    }

    public void refreshAlbums() {

        // Skipped until a first load has produced albumList. RefreshAlbumsRunnable then moves the
        // reload onto the UI thread.
        if (albumList != null)
            executor.submit(new RefreshAlbumsRunnable(this));
    }

    /**
     * The scroll handle takes the accent colour and a darker shade when pressed. With theme 1 the
     * bar uses the dark background darkened twice; any other value uses the light background.
     */
    public void applyTheme() {

        int accentColour = new ThemePreferences(getActivity()).getAccentColour();
        Resources r = getActivity().getResources();
        fastScroller.setHandleNormalColor(accentColour);
        fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));

        if (new ThemePreferences(getActivity()).getTheme() == 1)
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(r.getColor(R.color.background_material_dark))));
        else
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(r.getColor(R.color.background_material_light))));

        // In artist and genre mode the scroller is hidden, the root background becomes fully
        // transparent (colour 0) and the list is drawn on a card drawable matching the theme.
        if (isArtistMode) {

            fastScroller.setVisibility(View.GONE);
            if (getView() != null)
                getView().setBackgroundColor(0);

            if (new ThemePreferences(getActivity()).getTheme() == 1)
                recyclerView.setBackground(getResources().getDrawable(R.drawable.dark_card_material));
            else
                recyclerView.setBackground(getResources().getDrawable(R.drawable.light_card_material));

        } else if (isGenreMode) {

            fastScroller.setVisibility(View.GONE);
            if (getView() != null)
                getView().setBackgroundColor(0);

            if (new ThemePreferences(getActivity()).getTheme() == 1)
                recyclerView.setBackground(getResources().getDrawable(R.drawable.dark_card_material));
            else
                recyclerView.setBackground(getResources().getDrawable(R.drawable.light_card_material));

        }
    }

    /**
     * ArrangeAlbumsRunnable calls this off the UI thread. It builds the list adapter here, posts
     * the manager and listener wiring to the UI thread, and stores 1 as the adapter type for the
     * current mode so the next load arranges a list again.
     */
    public void setupList() {

        listAdapter = new ListAlbumsAdapter(getActivity(), albumList, linearLayoutManager, false, recyclerView);
        getActivity().runOnUiThread(new LinearLayoutSetupRunnable(this));

        if (isArtistMode)
            settings.setArtistActivityAlbumAdapterType(1);
        else if (isGenreMode)
            settings.setAlbumAdapterTypeForArtistActivity(1);
        else
            settings.setAlbumAdapterType(1);

        // With gridAdapter null, the selection, action and refresh code uses the list adapter.
        gridAdapter = null;
    }

    /**
     * Also runs off the UI thread from ArrangeAlbumsRunnable. It is only reached after the first
     * layout, so recyclerView already has a measured width.
     */
    public void setupGrid() {

        // DETERMINE HOW MUCH SPACE WE HAVE
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scalefactor = getResources().getDisplayMetrics().density;
        // Usable width in dp. Example: 1080 px with no padding at density 3 gives 360 dp.
        float dpWidth = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / scalefactor;

        // DETERMINE IF WE HAVE ENOUGH SPACE FOR GRIDVIEW
        boolean onlyOneLine;
        // Less than 1.7 columns of 200 dp, that is under 340 dp, falls back to a list. Example:
        // 360 dp gives 1.8 and a grid; 300 dp gives 1.5 and a list.
        if ((dpWidth / 200) < 1.7) {
            onlyOneLine = true;
        } else {
            onlyOneLine = false;
        }

        if (onlyOneLine) {

            // Unlike setupList, this fallback passes true to the list adapter and is wired by
            // LinearLayoutSetupAltRunnable.
            listAdapter = new ListAlbumsAdapter(getActivity(), albumList, linearLayoutManager, true, recyclerView);
            getActivity().runOnUiThread(new LinearLayoutSetupAltRunnable(this));

            // Type 0 is still stored, so the next load measures the width again and shows a grid
            // if there is room.
            if (isArtistMode)
                settings.setArtistActivityAlbumAdapterType(0);
            else if (isGenreMode)
                settings.setAlbumAdapterTypeForArtistActivity(0);
            else
                settings.setAlbumAdapterType(0);

            gridAdapter = null;

        } else {

            // Rounds to the nearest whole column: 360 dp gives round(1.8) = 2 columns, and 700 dp
            // gives round(3.5) = 4.
            int numOfGridColumns = Math.round(dpWidth / 200);
            gridAdapter = new GridAlbumsAdapter(getActivity(), albumList, gridLayoutManager, recyclerView);
            getActivity().runOnUiThread(new GridLayoutSetupRunnable(this, numOfGridColumns));

            if (isArtistMode)
                settings.setArtistActivityAlbumAdapterType(0);
            else if (isGenreMode)
                settings.setAlbumAdapterTypeForArtistActivity(0);
            else
                settings.setAlbumAdapterType(0);

            listAdapter = null;
        }

    }

    /**
     * An empty or not yet loaded list only shows a toast. Otherwise the shuffle runs on its own
     * new thread, not on the executor.
     */
    public void shuffleAlbums() {

        if (albumList == null || albumList.size() == 0)
            Toast.makeText(getActivity(), getResources().getString(R.string.MAIN_ACTIVITY_shuffling_albums_error),
                    Toast.LENGTH_SHORT).show();
        else
            new Thread(new ShuffleAlbumsRunnable(this)).start();
    }

    private void openAlbum(View view, int position) {
        // Passes the album id as a string extra, which the single-album activity uses to select
        // its songs.
        Intent startSingle_Album = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ALBUM");
        startSingle_Album.putExtra("SONGS_SELECTION_ARG", String.valueOf(albumList.getAlbumId(position)));

        // A blank bitmap the size of the tapped view is the thumbnail, so the new activity scales
        // up from that view. The default transition is then switched off.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, b, 0, 0);
        Bundle bundle = options.toBundle();
        getActivity().startActivity(startSingle_Album, bundle);
        getActivity().overridePendingTransition(0, 0);
    }

    private void showItemMenu(int position, View v) {
        // Queries the songs whose album id matches the tapped album, so the popup actions work on
        // that album's tracks.
        Songs songsInThisAlbum =
                new Songs(getActivity(),
                        MediaStore.Audio.Media.ALBUM_ID,
                        new String[]{String.valueOf(albumList.getAlbumId(position))},
                        null);
        PopupMenuHelper popupMenuHelper = new PopupMenuHelper(getActivity());
        popupMenuHelper.showAlbumMenu(v, musicService, albumList, songsInThisAlbum, position, this);
    }

    private void startSelection(int position) {

        // Only the first long press opens the action mode; later ones just update the title with
        // the new count.
        if (!isSelectionActive)
            ((Base_Activity) getActivity()).startSupportActionMode(this);

        isSelectionActive = true;
        // The value passed here is the selection count from the long-click callbacks, not a
        // position.
        updateSelectionTitle(position);
    }

    private void updateSelectionTitle(int number) {

        // actionMode is null before onCreateActionMode and after the mode is destroyed, so updates
        // are dropped then. Example: 3 gives "3", two spaces, then the items-selected string.
        if (actionMode != null)
            actionMode.setTitle(number + "  " + getActivity().getResources().getString(R.string.SONGS_cont_items_selected));
    }

    @Override
    public void onGridItemClick(View v, int position, boolean isSelectOn, int selections) {
        // Outside selection mode a tap opens the album; during selection it only refreshes the
        // count in the title.
        if (!isSelectOn)
            openAlbum(v, position);
        else
            updateSelectionTitle(selections);
    }

    @Override
    public void onGridOverflowClick(Button v, int position) {
        showItemMenu(position, v);
    }

    /**
     * Same rule as the grid tap, for the list layout.
     */
    @Override
    public void onItemClick(View v, int position, boolean isSelectOn, int selections) {
        if (!isSelectOn)
            openAlbum(v, position);
        else
            updateSelectionTitle(selections);
    }

    @Override
    public void onOverflowClick(Button v, int position) {
        showItemMenu(position, v);
    }

    /**
     * A long press on either layout enters selection mode with the adapter's current count.
     */
    @Override
    public void onGridItemLongClick(View v, int position, int selections) {
        startSelection(selections);
    }

    @Override
    public void onItemLongClick(View v, int position, int selections) {
        startSelection(selections);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows onActivityCreated, which already loads, so only later resumes
        // refresh. Search mode never refreshes, because the list holds filtered results.
        if (isResumed)
            if (!isSearchMode)
                if (getActivity() != null) {
                    refreshAlbums();
                }

        isResumed = true;
    }

    @Override
    public void onDestroyView() {

        // Pairs with registerOnSharedPreferenceChangeListener in onCreateView.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Removes the listener added in onActivityCreated.
        baseActivity.removeServiceListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only the accent colour key triggers a redraw. A null key makes the String switch throw a
        // NullPointerException; that, like any failure in applyTheme, is caught and printed here.
        try {
            switch (key) {
                case "ACCENT_COLOUR":
                    applyTheme();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

// CONTEXTUAL ACTION STUFF

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

        // Kept so selection counts can update the title and select all and deselect all can rename
        // it.
        this.actionMode = actionMode;
        actionMode.getMenuInflater().inflate(R.menu.contextual_menu_albums, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // false tells the framework the menu needs no change.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Select all, deselect all and an empty selection leave this false.
        boolean success = false;
        DisplaySettings settings = new DisplaySettings(getActivity());
        Resources resources = getActivity().getResources();

        switch (menuItem.getItemId()) {

            case R.id.cont_action_select_all_albums_popup:
                // The active layout's adapter is the grid one when it is non-null, otherwise the
                // list one.
                if (gridAdapter != null)
                    gridAdapter.selectAll();
                else
                    listAdapter.selectAll();

                this.actionMode.setTitle(resources.getString(R.string.SONGS_cont_action_title));
                break;

            case R.id.cont_action_deselect_all_albums_popup:
                if (gridAdapter != null)
                    gridAdapter.deselectAll();
                else
                    listAdapter.deselectAll();

                // Zero followed by the items-selected string, the same format updateSelectionTitle
                // uses.
                this.actionMode.setTitle("0" + "  " + resources.getString(R.string.SONGS_cont_items_selected));
                break;

            default:

                ArrayList<Integer> positions;
                if (gridAdapter != null)
                    positions = gridAdapter.getSelectedPositions();
                else
                    positions = listAdapter.getSelectedPositions();

                // With nothing selected, a toast asks for a selection and the action mode stays
                // open.
                if (positions.isEmpty())
                    Toast.makeText(getContext(), resources.getString(R.string.SONGS_cont_select_item),
                            Toast.LENGTH_SHORT).show();
                else {
                    // selectedAlbums drives the name-based blacklist and gapless actions.
                    // selectedSongs, every track of those albums, drives queue, playlist, rating,
                    // tag and delete.
                    AlbumList selectedAlbums = albumList.select(positions);
                    Songs selectedSongs = albumList.getSongsForPositions(positions);

                    switch (menuItem.getItemId()) {
                        case R.id.cont_action_playnext_albums_popup:

                            // The boolean passed to addToQueue is the only difference between this
                            // case and add to queue below.
                            QueueAdder.addToQueue(musicService, selectedSongs, true);
                            actionMode.finish();
                            success = true;
                            break;

                        case R.id.cont_action_add_to_queue_albums_popup:

                            QueueAdder.addToQueue(musicService, selectedSongs, false);
                            actionMode.finish();
                            success = true;
                            break;

                        case R.id.cont_action_add_to_playlist_albums_popup:

                            PlaylistManager playlistManager = new PlaylistManager(getActivity());
                            playlistManager.addSongs(selectedSongs);

                            actionMode.finish();
                            success = true;
                            break;

                        case R.id.cont_action_rate_albums_popup:

                            AlbumShowHelper libraryDialogs = new AlbumShowHelper(getActivity());
                            libraryDialogs.showRatingDialogForSongs(selectedSongs);

                            actionMode.finish();
                            success = true;
                            break;

                        case R.id.cont_action_blacklist_albums_popup:

                            // Adds album names, not ids, to the stored blacklist set; a name
                            // already in it is not added twice. refreshAlbums then reloads the
                            // list.
                            Set<String> blacklistedAlbums = settings.getBlacklist();
                            for (int i = 0; i < selectedAlbums.size(); i++)
                                blacklistedAlbums.add(selectedAlbums.getAlbumName(i));

                            settings.setBlacklist(blacklistedAlbums);
                            refreshAlbums();

                            Toast.makeText(getActivity(), selectedAlbums.size() + " " +
                                            resources.getString(R.string.POPUP_MENU_toast_items_blacklisted),
                                    Toast.LENGTH_SHORT).show();

                            actionMode.finish();
                            success = true;
                            break;

                        case R.id.cont_action_set_as_gapless_albums_popup:

                            // If musicService is null, the preload call throws after the set is
                            // saved; that exception and any other is printed and the mode still
                            // closes.
                            try {
                                PlaySettings playSettings = new PlaySettings(getActivity());

                                Set<String> gaplessAlbumsList = playSettings.getGaplessAlbumsList();
                                for (int i = 0; i < selectedAlbums.size(); i++)
                                    gaplessAlbumsList.add(selectedAlbums.getAlbumName(i));

                                playSettings.setGaplessAlbumsList(gaplessAlbumsList);

                                Toast.makeText(getActivity(), resources.getString(R.string.POPUP_MENU_toast_gapless_album_multi),
                                        Toast.LENGTH_SHORT).show();

                                musicService.preloadAdjacentTracks(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            actionMode.finish();
                            break;

                        case R.id.cont_action_edit_tags_albums_popup:

                            MusicTaggerLauncher musicTaggerLauncher = new MusicTaggerLauncher(getActivity());
                            musicTaggerLauncher.editSongs(selectedSongs);

                            actionMode.finish();
                            success = true;
                            break;


                        case R.id.cont_action_delete_albums_popup:

                            // Deletion works on the file path of every song in the selected
                            // albums, not on album entries.
                            ArrayList<String> selectedPaths = new ArrayList<>();

                            for (int i = 0; i < selectedSongs.size(); i++)
                                selectedPaths.add(selectedSongs.getPath(i));

                            FileCopyUtils.deleteFilesWithProgress(getActivity(),
                                    selectedPaths.toArray(new String[selectedPaths.size()]),
                                    null);

                            actionMode.finish();
                            success = true;
                            break;

                    }
                }

                break;
        }
        return success;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

        // Reset so the next long press opens a new action mode. The active adapter's selection is
        // also cleared.
        isSelectionActive = false;
        this.actionMode = null;
        if (gridAdapter != null)
            gridAdapter.clearSelection();
        else
            listAdapter.clearSelection();

    }

    @Override
    public void onServiceConnected(Music_Service service) {
        // Used by the popup menu, queue actions, gapless preload and shuffle; null until this
        // callback runs.
        musicService = service;
    }

    @Override
    public void onServiceDisconnected() {
        musicService = null;
    }


}
