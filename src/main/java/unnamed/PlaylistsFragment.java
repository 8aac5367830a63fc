package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Fragment for showing playlists.
 */
public class PlaylistsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        ActionMode.Callback, View.OnClickListener, MusicServiceListener, OnPlaylistClickListener, OnPlaylistLongClickListener,
        OnPlaylistMenuClickListener {
    //flags for search
    private boolean searchMode = false;
    /**
     * True only when the arguments carry neither SEARCH nor a KEY_PLAYLIST_TYPE of 100. It decides
     * which of playlistAdapter and smartlistAdapter gets built; the other stays null.
     */
    boolean smartListMode = false;
    //
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView rvPlaylistList;
    private RecyclerFastScroller fastScroller;
    Music_Service musicService;
    private ActionMode actionMode;
    private SharedPreferences preferences;
    //button for creating a new smartlist
    private Button createNewSmartlist;
    //list of playlists from mediastore
    PlaylistLoader playlistAdapter;
    //list of smartlist files
    PlaylistNames smartlistAdapter;
    //recycler view adapter
    PlaylistsAdapter listAdapter;
    /**
     * Assigned only when the host is Activity_Main_ViewPager and storage permission is granted.
     * searchPlaylists submits its tasks here.
     */
    private ExecutorService executor;
    private Base_Activity baseActivity;
    ImageView searchIcon;
    TextView noResultsText;

    //flag for multiselect
    private boolean actionModeActive = false;

    /**
     * Without storage permission no adapter is created and listAdapter stays null. onResume checks
     * for that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlists, container, false);
        rvPlaylistList = (RecyclerView) rootView.findViewById(R.id.recyclerView_fragment_playlists);
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.scrollBar_fragment_playlists);
        fastScroller.setRecyclerView(rvPlaylistList);
        searchIcon = (ImageView) rootView.findViewById(R.id.imageView_search_icon_playlists);
        noResultsText = (TextView) rootView.findViewById(R.id.textView_no_search_result_playlists);
        createNewSmartlist = (Button) rootView.findViewById(R.id.button_fragment_create_new_smartlist);
        createNewSmartlist.setOnClickListener(this);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvPlaylistList.setLayoutManager(linearLayoutManager);
        // With no item animator, the frequent notifyDataSetChanged and notifyItemChanged calls
        // redraw rows without change animations.
        rvPlaylistList.setItemAnimator(null);
        //without storage permission return the bare view
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return rootView;
        else {
            //determine if we are in search mode
            Bundle arguments = getArguments();
            // SEARCH takes precedence over KEY_PLAYLIST_TYPE. A search list starts from
            // PlaylistLoader(activity, true) and is filled by PlaylistSearchTask.
            if (arguments != null && arguments.getBoolean("SEARCH", false)) {
                searchMode = arguments.getBoolean("SEARCH", false);
                playlistAdapter = new PlaylistLoader(getActivity(), true);
            } else if (arguments != null && arguments.getInt("KEY_PLAYLIST_TYPE", 100) == 100) {
                // Type 100 gives the media store playlists sorted by name, ignoring case.
                playlistAdapter = new PlaylistLoader(getActivity(), "name COLLATE NOCASE ASC");
            } else {
                // Null arguments also land here, so the fragment then shows smartlists.
                smartListMode = true;
                smartlistAdapter = new PlaylistNames();
            }

            if (!smartListMode) {
                listAdapter = new PlaylistsAdapter(getActivity(), playlistAdapter, linearLayoutManager);
                // The create button applies only to smartlists, so it is hidden for media store
                // playlists.
                createNewSmartlist.setVisibility(View.GONE);
            } else {
                listAdapter = new PlaylistsAdapter(getActivity(), smartlistAdapter, linearLayoutManager);
            }

            listAdapter.setItemClickListener(this);
            listAdapter.setMenuClickListener(this);
            listAdapter.setItemLongClickListener(this);

            rvPlaylistList.setAdapter(listAdapter);

            if (searchMode) {
                // A search list starts with the empty-state views shown. EmptyStateUpdater changes
                // them after each query.
                searchIcon.setVisibility(View.VISIBLE);
                noResultsText.setVisibility(View.VISIBLE);
            }

            //register shared prefs listener to listen for accent colour changes
            preferences = new ThemePreferences(getActivity()).getPrefs();
            preferences.registerOnSharedPreferenceChangeListener(this);

            //get the activity's executor used for search tasks
            if (getActivity() instanceof Activity_Main_ViewPager)
                executor = ((Activity_Main_ViewPager) getActivity()).getExecutor();
            else if (getActivity() instanceof Activity_Search)
                executor = ((Activity_Search) getActivity()).getExecutor();
        }

        return rootView;
    }


    /**
     * Called when activity has been created.
     *
     * @param savedInstanceState the saved state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a Base_Activity or this cast throws. The listener added here is removed
        // in onDestroy.
        baseActivity = ((Base_Activity) getActivity());
        //register fragment as a service listener, unregister in onDestroy
        baseActivity.addServiceListener(this);
        //update colors
        updateColors();
        if (getActivity() instanceof Activity_Main_ViewPager) {
            //init fragment specific scroll listener for this fragment and add it to recyclerview

            SlidingTabsScrollListener scrollListener = new SlidingTabsScrollListener(getActivity(), ((Activity_Main_ViewPager) getActivity()).getFloatingActionButton());

            rvPlaylistList.addOnScrollListener(scrollListener);
        }
    }

    /*
     *search the playlists when the user enters a search query.
     */

    public void searchPlaylists(final String query) {
        //filter playlist data on the executor
        executor.submit(new PlaylistSearchTask(this,query));
    }

    public void updateColors() {
        int accentColour = new ThemePreferences(getActivity()).getAccentColour();
        Resources resources = getActivity().getResources();
        // The drawable may not be a StateListDrawable. A failed cast is logged and the button
        // keeps its current background.
        try {
            createNewSmartlist.setBackground(new UiUtils(getActivity()).createPressedSelector((StateListDrawable) getResources().getDrawable(R.drawable.button_fab_add), accentColour));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //update scrollbar colors
        fastScroller.setBarColor(accentColour);
        fastScroller.setHandleNormalColor(accentColour);
        fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));
        //update scroller track color
        if (new ThemePreferences(getActivity()).getTheme() == 1) {
            // This replaces the accent bar colour set above with the theme background darkened
            // twice. Theme 1 uses the dark material background.
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_dark))));
        } else {
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_light))));
        }
    }

    /**
     * The argument is the number of selected items, not a row position. For example, 3 gives "3  "
     * followed by the selected-items text.
     */
    private void updateSelectionTitle(int position) {
        if (actionMode != null) {
            actionMode.setTitle(position + "  " + getActivity().getResources().getString(R.string.SONGS_cont_items_selected));
        }
    }

    /*
     *Called when an item is single clicked in the recycler view.
     */
    @Override
    public void onItemClick(View v, int position, boolean isSelectionMode, int numItems) {
        //open playlist activity if we're not in selection mode
        if (!isSelectionMode) {
            Intent playlistActivity = new Intent("com.valnevel.musicplayer.ACTIVITY_PLAYLIST");
            playlistActivity.putExtra("KEY_LIST_TYPE", smartListMode);
            // In smartlist mode, positions 0 and 1 are flagged static. SelectionWorker also treats
            // these two positions specially.
            if (!smartListMode) {
                playlistActivity.putExtra("KEY_PLAYLIST_ID", playlistAdapter.getId(position));
                playlistActivity.putExtra("KEY_PLAYLIST_NAME", playlistAdapter.getName(position));
            } else {
                //pass smartlist name
                playlistActivity.putExtra("KEY_PLAYLIST_NAME", smartlistAdapter.getItem(position));
                //pass flag indicating smartlist type
                playlistActivity.putExtra("KEY_STATIC_TYPE", position <= 1);
            }
            startActivity(playlistActivity);
        } else {
            // In selection mode the adapter keeps the selection, and only the count in the title
            // is refreshed here.
            updateSelectionTitle(numItems);
        }
    }

    /*
     * Called when an item is long clicked.
     */
    @Override
    public void onItemLongClick(View v, int position, int numItems) {
        //start contextual action mode if its not activated
        if (!actionModeActive) {
            // startSupportActionMode calls onCreateActionMode, which stores the mode. The flag
            // stops repeated long clicks from starting a second mode.
            baseActivity.startSupportActionMode(this);
        }
        actionModeActive = true;
        updateSelectionTitle(numItems);
    }

    /*
     * Called when the extra menu button is clicked.
     */
    @Override
    public void onMenuClick(View menuButton, int position) {
        // For smartlists, the list contents are loaded on the UI thread before the menu is shown.
        if (!smartListMode)
            new PopupMenuHelper(getActivity()).showPlaylistMenu(menuButton, musicService, playlistAdapter.getId(position), playlistAdapter, listAdapter);

        else
            new PopupMenuHelper(getActivity()).showSmartlistMenu(menuButton, musicService, new SmartlistManager(getActivity()).loadSmartlist(smartlistAdapter.getItem(position)), smartlistAdapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_fragment_create_new_smartlist:
                showCreateSmartlistDialog();
                break;
            default:
                break;
        }
    }

    /*
     * Helper method to show a Dialog allowing the user to create a new smartlist.
     */
    public void showCreateSmartlistDialog() {
        // Only files ending in .spl count. For example, a.spl, b.spl and notes.txt give 2, which
        // is passed on with a null list for a new smartlist.
        int number = 0;
        for (String name : UiUtils.getSmartListsDirectory().list()) {
            if (name.endsWith(".spl")) {
                number++;
            }
        }
        new AlbumShowHelper(getActivity()).showSmartlistEditorDialog(null, number);
    }

    /*
     *Make the data change handler available to other classes so they can force the playlist list to refresh.
     */
    public void refreshList() {
        //reload adapter data
        if (!smartListMode)
            playlistAdapter.reload();
        else
            smartlistAdapter.reload();
        //notify the adapter that the playlist data has changed to update the recyclerview
        if (getActivity() != null)
            getActivity().runOnUiThread(new PlaylistsRefresher(this));

    }

    /*
     * Called when the fragment has been resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Search mode keeps its filtered data. listAdapter is null when storage permission was
        // missing at creation.
        if (!searchMode && (listAdapter != null))
            refreshList();
    }

    /*
     * Called when the fragment is about to be destroyed.
     * Unregister the fragment as a service listener here.
     */
    @Override
    public void onDestroy() {
        //unregister service listener
        baseActivity.removeServiceListener(this);
        //unregister shared prefs listener
        if (preferences != null)
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }


    /*
     * Called when a shared preference has been changed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A switch on a null String throws NullPointerException; the catch absorbs that along with
        // any colouring failure.
        try {
            switch (key) {
                case "ACCENT_COLOUR":
                    updateColors();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so that updateSelectionTitle and the select-all actions can set the title.
        actionMode = mode;
        //inflate multi selection menu
        MenuInflater menuInflater = mode.getMenuInflater();
        if (!smartListMode) {
            menuInflater.inflate(R.menu.contextual_menu_playlists, menu);
        } else {
            menuInflater.inflate(R.menu.contextual_menu_smartlists, menu);
            // This relies on the smartlist menu having at least eight items, with the delete entry
            // at index 7.
            menu.getItem(7).setTitle(getActivity().getResources().getString(R.string.SMARTLIST_pop_menu_deletes));
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /*
     * Called to execute various actions for various menu items on an item in the contextual action mode actionbar.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Select all and deselect all are handled here. Every other action gathers songs on a
        // worker thread, and SelectionActionRunnable finishes the mode.
        Resources resources = getActivity().getResources();

        //get a list of selected items
        ArrayList<Integer> selectedItems = listAdapter.getSelectedPositions();

        switch (item.getItemId()) {
            case R.id.cont_action_select_all_playlists_popup:
                listAdapter.selectAll();
                actionMode.setTitle(resources.getString(R.string.SONGS_cont_action_title));
                break;
            case R.id.cont_action_deselect_all_playlists_popup:
                listAdapter.deselectAll();
                // "0  " matches the format that updateSelectionTitle produces.
                actionMode.setTitle("0  " + resources.getString(R.string.SONGS_cont_items_selected));
                break;

            default:
                //if no items are selected dont apply any action
                if (selectedItems.isEmpty()) {
                    Toast.makeText(getContext(), resources.getString(R.string.SONGS_cont_select_item), Toast.LENGTH_SHORT).show();
                } else {
                    //do processing on another thread
                    ProgressDialog progressDialog = ProgressDialogs.createProgressDialog(getActivity(), null, resources.getString(R.string.GLOBAL_please_wait), false);
                    progressDialog.show();
                    //start a new thread to get the selected songs
                    new Thread(new SelectionWorker(this,selectedItems, item, mode, resources, progressDialog)).start();
                }
                break;
        }

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Resetting the flag lets the next long click start a new action mode.
        actionModeActive = false;
        this.actionMode = null;
        //clear selected items
        listAdapter.clearSelection();
    }

    @Override
    public void onServiceConnected(Music_Service service) {
        musicService = service;
    }

    @Override
    public void onServiceDisconnected() {
        musicService = null;
    }
}
