package unnamed;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * This class shows the songs contained on the user's device.
 *
 */
public class SongsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        ActionMode.Callback, MusicServiceListener, SongClickListener, SongsTabLongClickListener, SongsTabMenuListener {

    /**
     * These fields are package-visible because SongsLoader, SearchTask and the other tasks in this
     * package read and assign them directly.
     */
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    private RecyclerFastScroller fastScroller;
    SongsAdapter adapter;
    //the object containing the songs
    Songs songs;
    //Music service for playing songs
    Music_Service musicService;
    //Shared preferences containing user settings
    private SharedPreferences preferences;
    //the text showing that no result has been returned
    TextView noResultsText;
    //an icon shown when no search results have been returned
    ImageView searchIcon;
    //whether we're in search mode or not
    boolean searchMode = false;
    //whether the fragment has been resumed or not
    private boolean wasResumed = false;
    //whether the fragment is in action mode (ie when selecting items)
    private boolean actionModeActive = false;
    //the action mode for contextual operations
    private ActionMode actionMode;
    //the executor for searching, loading and so on
    private ExecutorService executor;
    /**
     * Set in onActivityCreated. onDestroy uses it to remove the service listener added there.
     */
    private Base_Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // The retained instance keeps songs, adapter and executor across configuration changes.
        // onCreateView still builds new views each time.
        setRetainInstance(true);
        //get the recyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_fragment_songs);
        fastScroller = (RecyclerFastScroller) view.findViewById(R.id.scrollBar_fragment_songs);
        fastScroller.setRecyclerView(recyclerView);

        searchIcon = (ImageView) view.findViewById(R.id.imageView_search_icon_songs);
        noResultsText = (TextView) view.findViewById(R.id.textView_no_search_result_songs);

        //set the layout manager
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // With no item animator, notifyItemRemoved and notifyDataSetChanged take effect at once,
        // without animation.
        recyclerView.setItemAnimator(null);

        //get the shared preferences
        preferences = new ThemePreferences(getActivity()).getPrefs();
        //register to listen for shared preference changes
        preferences.registerOnSharedPreferenceChangeListener(this);

        //get the executor for the songs tab from the activity
        if(getActivity() instanceof Activity_Main_ViewPager){
            // Only these two host activities supply an executor; any other host leaves it null.
            // loadSongs checks for null, but searchSongs and refreshSongs submit to it directly
            // and need it set.
            executor = ((Activity_Main_ViewPager) getActivity()).getExecutor();
        }else if(getActivity() instanceof Activity_Search){
            executor = ((Activity_Search) getActivity()).getExecutor();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept as a field so onDestroy can remove this listener from the same activity.
        activity = (Base_Activity) getActivity();
        activity.addServiceListener(this);

        //load the songs into an adapter and set this as the recyclerView's adapter
        loadSongs();

        //update the colours of the recyclerView's scrollbar and edge glow effect
        updateColors();

        //only use album art scrolling in the main activity
        if(getActivity() instanceof  Activity_Main_ViewPager) {
            ScrollListener tracker = new ScrollListener(getActivity(),((Activity_Main_ViewPager) getActivity()).getFloatingActionButton());
            this.recyclerView.addOnScrollListener(tracker);
        }
    }

    /**
     * Load songs into the recyclerView
     */
    public void loadSongs() {
        // Without storage permission or an executor nothing loads, and songs and adapter stay null
        // until loadSongs succeeds.
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && executor != null) {
            executor.submit(new SongsLoader(this));
        }
    }

    /**
     * Use the provided query to search for songs with titles matching it
     *
     * @param query the search query
     */
    public void searchSongs(String query) {
        // Runs on the executor. It needs songs and adapter from a finished load, because
        // SearchTask mutates songs and its updater notifies adapter.
        executor.submit(new SearchTask(this,query));
    }

    /**
     * Refresh the song list.
     */
    public void refreshSongs() {
        // Needs songs and adapter set. onResume only calls this when adapter is non-null.
        executor.submit(new RefreshSongsTask(this));
    }

    /**
     * Update the recyclerView's edge glow color and scrollbar colours.
     */
    public void updateColors() {
        new UiUtils(getActivity()).applyEdgeGlowColor(recyclerView);

        int accentColour = (new ThemePreferences(getActivity())).getAccentColour();
        Resources res = getActivity().getResources();

        // The bar colour is replaced below by a twice-darkened background colour, so only the
        // handles keep the accent.
        fastScroller.setBarColor(accentColour);
        fastScroller.setHandleNormalColor(accentColour);
        fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));

        // A theme value of 1 picks the dark material background; any other value picks the light
        // one.
        if(new ThemePreferences(getActivity()).getTheme() == 1){
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(res.getColor(R.color.background_material_dark))));
        }else{
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(res.getColor(R.color.background_material_light))));
        }

    }

    /**
     * Shuffle all songs and start playback
     */
    public void shuffleAndPlay() {
        // An empty library has nothing to shuffle, so show an error instead of starting the task.
        if (songs == null || songs.isEmpty()) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.MAIN_ACTIVITY_shuffling_songs_error),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Runs on a new thread rather than the executor. ShufflePlayTask dereferences
            // musicService, so the service must be connected.
            new Thread(new ShufflePlayTask(this)).start();
        }
    }

    /**
     * Update the contextual toolbar's title
     *
     * @param numSelected the number of items selected
     */
    private void updateTitle(int numSelected) {
        if (actionMode != null) {
            // The count, two spaces, then the localized "selected" text.
            String itemSelectedText = numSelected + "  " + getActivity().getResources().getString(R.string.SONGS_cont_items_selected);

            actionMode.setTitle(itemSelectedText);
        }
    }

    @Override
    public void onSongMenuClicked(View view, int position) {
        new PopupMenuHelper(getActivity()).showSongsMenu(view, position, musicService, songs);
    }

    @Override
    public void onSongClicked(View view, int position, boolean selectMode, int numSelected) {
        //if we aren't in selection mode, play the clicked song
        if (!selectMode) {
            // The queue is loaded off the UI thread. Position indexes into songs in the same order
            // the adapter shows.
            new Thread(new PlaySongTask(this,position)).start();
        }//otherwise select the clicked item
        else {
            updateTitle(numSelected);
        }
    }

    @Override
    public void onSongLongClicked(View view, int position, int numSelected) {
        //start action mode to let the user know they can long click to select songs
        if (!actionModeActive) {
            ((Base_Activity) getActivity()).startSupportActionMode(this);
        }

        // onCreateActionMode stores the mode, and onDestroyActionMode resets this flag. This keeps
        // repeated long clicks from starting a second mode.
        actionModeActive = true;

        updateTitle(numSelected);
    }

    @Override
    public void onResume() {
        super.onResume();

        //refresh the songs on resume(but not on first load)
        if (wasResumed && !searchMode && adapter != null) {
            refreshSongs();
        }

        // The first onResume only sets the flag, since onActivityCreated already started the
        // initial load.
        wasResumed = true;
    }

    @Override
    public void onDestroy() {
        activity.removeServiceListener(this);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // A null key makes the switch throw; the catch below logs it.
            switch (key) {
                // Only an accent colour change recolours; other keys are ignored.
                case "ACCENT_COLOUR":
                    updateColors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu_songs, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False means the menu is unchanged after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        //get the songs that were clicked(selected)
        Songs selection = songs.subset(adapter.getSelectedPositions());
        Resources res = getActivity().getResources();

        // Stays false for select all, deselect all and empty selections. Only the branches that
        // act on songs return true.
        boolean actionHandled = false;

        switch (item.getItemId()) {
            case R.id.cont_action_select_all_songs_popup:
                adapter.selectAll();
                //update the title to inform the user the action worked
                actionMode.setTitle(res.getString(R.string.SONGS_cont_action_title));
                break;

            case R.id.cont_action_deselect_all_songs_popup:
                adapter.deselectAll();
                //update the title to inform the user the action worked
                actionMode.setTitle("0  " + res.getString(R.string.SONGS_cont_items_selected));
                break;

            default:
                //let the user know if they haven't selected any items if they press a menu item
                // other than "select all", or "deselect all".
                if (adapter.getSelectedPositions().isEmpty()) {
                    Toast.makeText(getActivity(), res.getString(R.string.SONGS_cont_select_item), Toast.LENGTH_SHORT).show();
                } else {

                    switch (item.getItemId()) {
                        case R.id.cont_action_playnext_songs_popup:
                            actionHandled = true;
                            QueueAdder.addToQueue(musicService, selection, true);

                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;

                        case R.id.cont_action_add_to_queue_songs_popup:
                            actionHandled = true;
                            QueueAdder.addToQueue(musicService, selection, false);

                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;

                        case R.id.cont_action_add_to_playlist_songs_popup:
                            actionHandled = true;
                            PlaylistManager playlistManager = new PlaylistManager(getActivity());
                            playlistManager.addSongs(selection);

                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;

                        case R.id.cont_action_edit_tags_songs_popup:
                            actionHandled = true;
                            //open the music tagger app, if installed
                            MusicTaggerLauncher launcher = new MusicTaggerLauncher(getActivity());
                            launcher.editSongs(selection);
                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;

                        case R.id.cont_action_rate_songs_popup:
                            actionHandled = true;

                            //show user a rating dialog
                            AlbumShowHelper dialogs = new AlbumShowHelper(getActivity());
                            dialogs.showRatingDialogForSongs(selection);
                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;

                        case R.id.cont_action_blacklist_songs_popup:
                            actionHandled = true;

                            //add all clicked songs to blacklist
                            DisplaySettings settings = new DisplaySettings(getActivity());
                            Set<String> blacklist = settings.getBlacklist();

                            // The blacklist is a Set, so paths already blacklisted are not added
                            // twice.
                            for (int i = 0; i < selection.size().intValue(); i++) {
                                blacklist.add(selection.getPath(i));
                            }
                            settings.setBlacklist(blacklist);

                            //refresh the song list, then notify the recyclerView that the items have been removed
                            songs.refresh();
                            ArrayList<Integer> removedPositions = new ArrayList<>(adapter.getSelectedPositions());
                            Collections.sort(removedPositions, Collections.reverseOrder());
                            for (Integer index : removedPositions) {
                                adapter.notifyItemRemoved(index);
                            }

                            Toast.makeText(getActivity(), selection.size() + " " + res.getString(R.string.POPUP_MENU_toast_items_blacklisted), Toast.LENGTH_SHORT).show();

                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;

                        case R.id.cont_action_delete_songs_popup:
                            actionHandled = true;
                            //delete the selected songs
                            ArrayList<String> toDeletePaths = new ArrayList<>();
                            // The tagger and delete actions work on file paths, taken here from
                            // the same subset.
                            for (int i = 0; i < selection.size().intValue(); i++) {
                                toDeletePaths.add(selection.getPath(i));
                            }

                            FileCopyUtils.deleteFilesWithProgress(getActivity(),toDeletePaths.toArray(new String[toDeletePaths.size()]),null);

                            //finish the action mode once the action has been handled
                            mode.finish();
                            break;
                    }
                }
        }
        return actionHandled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionModeActive = false;
        actionMode = null;
        // This runs however the mode ends, whether through mode.finish() or the user closing it,
        // so the selection is always cleared.
        adapter.clearSelection();
    }

    @Override
    public void onServiceConnected(Music_Service service) {
        // While disconnected this is null. PlaySongTask, ShufflePlayTask and QueueAdder
        // dereference it without checking.
        this.musicService = service;
    }

    @Override
    public void onServiceDisconnected() {
        this.musicService = null;
    }
}
