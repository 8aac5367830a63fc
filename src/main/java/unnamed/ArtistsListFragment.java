/*
 * Shows artists in a RecyclerView that switches between a list and a grid depending on its width
 * in dp, opens an artist screen on tap, and runs contextual actions on a multi-selection. Loading
 * happens in steps: loadArtists submits LoadArtistsTask to the host activity's executor, that task
 * picks the ArtistList and the search and library flags, and then posts ArtistsLayoutTask back to
 * the UI thread. Many fields are package-private because helper tasks such as LoadArtistsTask and
 * ArtistsLayoutTask read and write them directly. After each layout change at most one of
 * gridSelection and listSelection is kept, and that one receives the selection actions.
 */
package unnamed;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.valnevel.musicplayer.Activities.Activity_Single_Genre;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class ArtistsListFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        ActionMode.Callback, MusicServiceListener, GridSelectionListener, GridLongClickListener,
        GridMenuListener, ListLongClickListener, ListSelectionListener, ArtistMenuListener
{
    private boolean loaded = false;
    /**
     * Set by LoadArtistsTask from the "SEARCH" argument; when true, ArtistsLayoutTask shows the
     * search views and onResume skips reloading.
     */
    boolean searchMode = false;
    /**
     * Stays false until the first onResume, so the first resume does not repeat the load that
     * onActivityCreated already started.
     */
    private boolean resumed = false;
    /**
     * Guards against starting a second action mode while one is open; onDestroyActionMode resets
     * it.
     */
    private boolean actionModeActive = false;

    /**
     * Receives settings.getArtistAdapterType() from LoadArtistsTask, but only when the fragment
     * has no arguments.
     */
    int sortOrder = 0;
    
	// Bundle for creation arguments
	Bundle arguments = null;

    /**
     * Created by LoadArtistsTask when there are no arguments or when SEARCH is true; in library
     * mode that task leaves it unassigned, which is why shuffleArtists checks for null.
     */
    ArtistList adapter;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected, so queue and popup
	 * actions may receive null.
	 */
	Music_Service musicService;
    private Base_Activity activity;

    ImageView searchIcon;
    TextView noResultsText;
    
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    private RecyclerFastScroller fastScroller;
    /**
     * Rebuilt by updateLayoutForWidth and switchToList, which set one of these two and null the
     * other; onActionItemClicked and onDestroyActionMode use grid when it is non-null and list
     * otherwise.
     */
    ArtistsGridAdapter gridSelection;
    ArtistsListAdapter listSelection;
    private ActionMode actionMode;

    /**
     * Borrowed from the host activity in onCreateView; under any other host it stays null and
     * loadArtists does nothing.
     */
    private ExecutorService executor;
    private SharedPreferences preferences;
    DisplaySettings settings;
    /**
     * True when arguments exist without SEARCH=true; it picks which adapter-type setting is
     * written and turns on the card-style background in updateColors.
     */
    boolean libraryMode = false;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = layoutInflater.inflate(R.layout.fragment_artists, container, false);
        // Keeps this fragment instance, with its adapter and flags, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);


        // Setup the RecyclerView and layout manager
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_fragment_artists);
        // A plain linear manager is set first so the view can lay out before the artists are
        // loaded.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.scrollBar_fragment_artists);
        fastScroller.setRecyclerView(recyclerView);
                

        // Setup the search result views
        searchIcon = (ImageView) rootView.findViewById(R.id.imageView_search_icon_artists);
        noResultsText = (TextView) rootView.findViewById(R.id.textView_no_search_result_artists);


        // Setup the SharedPreferences
        settings = new DisplaySettings(getActivity());
        preferences = new ThemePreferences(getActivity()).getPrefs();
        // Lets an accent colour change restyle the scroller live; undone in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(this);


        // Set the executor
        if(getActivity() instanceof Activity_Main_ViewPager)
        {
            executor = ((Activity_Main_ViewPager) getActivity()).getExecutor();
        }
        else if(getActivity() instanceof Activity_Search)
        {
            executor = ((Activity_Search) getActivity()).getExecutor();
        }
        else if(getActivity() instanceof Activity_Single_Genre)
        {
            executor = ((Activity_Single_Genre) getActivity()).getExecutor();
        }


        return rootView;
    }


    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host must extend Base_Activity, otherwise this cast throws; the reference is kept so
        // onDestroy can remove the listener.
        activity = (Base_Activity) getActivity();
        activity.addServiceListener(this);

        // The first load happens here rather than in onResume, which is why onResume ignores its
        // first call.
        loadArtists();

        if(getActivity() instanceof Activity_Main_ViewPager)
        {
            // The scroll listener is attached only under Activity_Main_ViewPager, using its
            // getFloatingActionButton() value.
            SlidingTabsScrollListener scrollListener = new SlidingTabsScrollListener(getActivity(), ((Activity_Main_ViewPager)getActivity()).getFloatingActionButton());
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
    

    public void loadArtists()
    {
        // Without write-storage permission or an executor nothing is submitted, so the list stays
        // empty and ArtistsLayoutTask never runs.
        if(PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && executor != null)
        {
            executor.submit(new LoadArtistsTask(this));
        }
    }


	/**
	 * Runs from ArtistsLayoutTask and whenever ACCENT_COLOUR changes, so it must be safe to
	 * repeat.
	 */
	public void updateColors() 
    {
        int accentColour = new ThemePreferences(getActivity()).getAccentColour();
        Resources res = getActivity().getResources();
        
        fastScroller.setHandleNormalColor(accentColour);
        // The pressed handle uses a darker accent, which gives visible feedback while dragging.
        fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));
        
        // Theme 1 takes the dark background colour and any other value takes the light one; either
        // is darkened twice for the scroller bar.
        if(new ThemePreferences(getActivity()).getTheme() == 1)
        {
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(res.getColor(R.color.background_material_dark))));
        }
        else fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(res.getColor(R.color.background_material_light))));


        // In library mode the fragment sits inside another screen, so the scroller is hidden, the
        // root is made transparent, and the list gets a card drawable that matches the theme.
        if(libraryMode)
        {
            fastScroller.setVisibility(View.GONE);
            if(getView() != null)
            {
                getView().setBackgroundColor(Color.TRANSPARENT);
            }
            int theme = new ThemePreferences(getActivity()).getTheme();
            if(theme == 1)
            {
                recyclerView.setBackground(getResources().getDrawable(R.drawable.dark_card_material));
            }
            else
            {
                recyclerView.setBackground(getResources().getDrawable(R.drawable.light_card_material));
            }
        }
    }


    public void search(final String query)
    {
        // Filtering runs on the shared executor with the raw query; ArtistSongsLoader receives
        // this fragment to report back.
        executor.submit(new ArtistSongsLoader(this, query));
    }


    public void reloadArtists()
    {
        // Called from onResume and after blacklisting so the list reflects changed media or
        // changed settings.
        executor.submit(new RefreshTask(this));
    }
    

    public void switchToList()
    {
        // The list adapter is built with false here, while updateLayoutForWidth passes true.
        listSelection = new ArtistsListAdapter(getActivity(), adapter, linearLayoutManager, false, recyclerView);
        // The layout is installed through runOnUiThread, so this method can be called from a
        // worker thread.
        getActivity().runOnUiThread(new LinearLayoutSetup(this));

        if(!libraryMode)
        {
            // Type 1 is saved to the main-list setting or the library setting, depending on
            // libraryMode.
            settings.setArtistAdapterType(1);
        }
        else settings.setArtistActivityArtistAdapterType(1);
        
        // Clearing the grid sends later selection actions to the new list adapter.
        this.gridSelection = null;
    }

    
    public void updateLayoutForWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float scaleFact = getResources().getDisplayMetrics().density;
        float cellWidthDp = 200;
        // Usable width in dp is the view width minus horizontal padding, divided by density. For
        // example, 1080 px with no padding at density 3 gives 360 dp, which is 1.8 cells of 200
        // dp.
        float width = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / scaleFact;
        float div = width / cellWidthDp;
        
        // If columns < minimum limit, display list
        if(div < 1.7)
        {
            listSelection = new ArtistsListAdapter(getActivity(), adapter, linearLayoutManager, true, recyclerView);
            getActivity().runOnUiThread(new ListLayoutSetup(this));

            if(!libraryMode)
            {
                settings.setArtistAdapterType(0);
            }
            else settings.setArtistActivityArtistAdapterType(0);

            this.gridSelection = null;
        }
        // Else display grid
        else
        {
            // cellWidth holds the rounded cell count, not a width: 1.8 becomes 2, and that value
            // goes to GridLayoutSetup.
            int cellWidth = Math.round(width / cellWidthDp);
            gridSelection = new ArtistsGridAdapter(getActivity(), adapter, gridLayoutManager, recyclerView);
            getActivity().runOnUiThread(new GridLayoutSetup(this, cellWidth));
            
            if(!libraryMode)
            {
                // Both branches save adapter type 0; only switchToList saves 1.
                settings.setArtistAdapterType(0);
            }
            else settings.setArtistActivityArtistAdapterType(0);

            this.listSelection = null;
        }
    }


    public void shuffleArtists()
    {
        // A missing adapter, as in library mode, and an empty one both get the same error toast.
        if(adapter == null || adapter.getCount() == 0)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.MAIN_ACTIVITY_shuffling_artists_error), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Shuffling runs on a new thread rather than on the shared executor.
            new Thread(new ArtistShuffler(this)).start();
        }
    }

    
    /* ************************************************************
    * Launch artist on item click
    ************************************************************ */
    
    private void openArtist(View view, String imgPath, String artistId, String[] albumIds, String[] songIds, String artistName)
    {
        // The single-artist screen reads the artist id, name and image path, plus the album and
        // song id arrays, from these extras.
        Intent artistIntent = new Intent("com.valnevel.musicplayer.ACTIVITY_SINGLE_ARTIST");
        artistIntent.putExtra("KEY_IMAGE_PATH", imgPath);
        artistIntent.putExtra("ARTIST_KEY_SELECTION_ARG", artistId);
        artistIntent.putExtra("ARTISTS_NAME", artistName);
        artistIntent.putExtra("ARTIST_KEY_SELECTION_ARG_ALBUM_IDS", albumIds);
        artistIntent.putExtra("ARTIST_KEY_SELECTION_ARG_SONG_IDS", songIds);

        // A bitmap sized to the clicked view serves as the thumbnail for the scale-up animation,
        // which starts at the view's top-left corner (0, 0).
        Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, screenShot, 0, 0);
        Bundle bundle = options.toBundle();

        getActivity().startActivity(artistIntent, bundle);
        // Called after startActivity so the system's default transition does not play over the
        // thumbnail animation.
        getActivity().overridePendingTransition(0, 0);
    }
    
    
    private void showSongsPopup(Button view, int pos)
    {
        PopupMenuHelper helper = new PopupMenuHelper(getActivity());
        
        // Group method 1 means the artist's songs are fetched by their ids from
        // adapter.getPaths(pos); any other value queries by artist id. Both are sorted by album
        // name, ignoring case.
        boolean isExpanded = new DisplaySettings(getActivity()).getArtistGroupMethod() == 1;
        if(isExpanded)
        {
            Songs artistSongs = new Songs(getActivity(), MediaStore.Audio.Media._ID, adapter.getPaths(pos), MediaStore.Audio.AudioColumns.ALBUM + " COLLATE NOCASE ASC");
            helper.showArtistMenu(view, musicService, adapter, artistSongs, this, pos);
        }
        else
        {
            Songs artistSongs = new Songs(getActivity(), MediaStore.Audio.Media.ARTIST_ID, new String[]{ adapter.getArtistId( pos ).toString() }, MediaStore.Audio.AudioColumns.ALBUM + " COLLATE NOCASE ASC");
            helper.showArtistMenu(view, musicService, adapter, artistSongs, this, pos);
        }
    }
    
    
    // Selection mode
    private void updateSelection(int selected)
    {
        // The action mode starts only on the first long click; later long clicks only refresh the
        // count in the title.
        if(!actionModeActive)
        {
            ((Base_Activity)getActivity()).startSupportActionMode(this);
        }
        actionModeActive = true;
        updateSelectionTitle(selected);
    }

    private void updateSelectionTitle(int selected)
    {
        // The title can be set only after onCreateActionMode has stored the mode; before that this
        // does nothing. With 3 items selected, the title is "3  " followed by the items-selected
        // string.
        if(actionMode != null)
        {
            actionMode.setTitle(selected + "  " + getActivity().getResources().getString(R.string.SONGS_cont_items_selected));
        }
    }
    
    
    @Override
    public void onGridItemSelected(View view, int pos, boolean isInSelectionMode, int selected) 
    {
        // A tap outside selection mode opens the artist; inside selection mode the adapter has
        // already toggled the item, so only the count shown in the title changes.
        if(!isInSelectionMode)
        {
            // Launch the artist activity
            openArtist(view, adapter.getArtistImagePath(pos), adapter.getArtistId(pos).toString(), adapter.getAlbumIds(pos), adapter.getPaths(pos), adapter.getArtistName(pos));
        }
        else updateSelectionTitle(selected);
    }
    
    @Override
    public void onGridMenuClick(Button view, int pos) 
    {
        // Both the grid and the list menu buttons open the same per-artist popup.
        showSongsPopup(view, pos);
    }
    
    @Override
    public void onGridItemLongClick(View v, int pos, int totalSelected)
    {
        // Grid and list long clicks share updateSelection, so both views behave the same way.
        updateSelection(totalSelected);
    }


    @Override
    public void onItemLongClick(View v, int pos, int totalSelected) 
    {
        updateSelection(totalSelected);
    }
    
    @Override
    public void onItemSelected(View view, int pos, boolean isInSelectionMode, int selected)
    {
        // Same behaviour as onGridItemSelected, for the list layout.
        if(!isInSelectionMode)
        {
            // Launch the artist activity
            openArtist(view, adapter.getArtistImagePath(pos), adapter.getArtistId(pos).toString(), adapter.getAlbumIds(pos), adapter.getPaths(pos), adapter.getArtistName(pos));
        }
        else updateSelectionTitle(selected);
    }

    @Override
    public void onMenuClick(Button view, int pos)
    {
        showSongsPopup(view, pos);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Later resumes, such as returning from an artist screen, refresh the list; search results
        // are left as they are, and nothing runs while the fragment is detached.
        if(resumed && !searchMode && getActivity() != null)
        {
            reloadArtists();
        }

        resumed = true;
    }


    @Override
    public void onDestroy()
    {
        // Undoes the registrations made in onActivityCreated and onCreateView so that neither the
        // host nor the preferences keep calling this fragment.
        activity.removeServiceListener(this);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {
        try
        {
            // Only ACCENT_COLOUR triggers work here. Any exception, including the
            // NullPointerException that a String switch raises on a null key, is printed rather
            // than thrown.
            switch (key) 
            {
                case "ACCENT_COLOUR":
                    updateColors();
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // SELECTION MODE //

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        // Stored so that updateSelectionTitle and the select-all actions can change the title.
        actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu_artists, menu);
        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        boolean handled = false;
        DisplaySettings displayPrefs = new DisplaySettings(getActivity());
        Resources res = getActivity().getResources();


        // Get positions and artist objects
        ArrayList<Integer> positions;
        // The active layout's adapter supplies the selected positions used by every action below.
        if(gridSelection != null)
        {
            positions = gridSelection.getSelectedPositions();
        }
        else positions = listSelection.getSelectedPositions();

        switch (item.getItemId()) 
        {
            case R.id.cont_action_select_all_artists_popup:
                if(gridSelection != null)
                {
                    gridSelection.selectAll();
                }
                else listSelection.selectAll();
                
                // Select-all shows a fixed title instead of a count.
                actionMode.setTitle(res.getString(R.string.SONGS_cont_action_title));
                break;
            case R.id.cont_action_deselect_all_artists_popup:
                if(gridSelection != null)
                {
                    gridSelection.deselectAll();
                }
                else listSelection.deselectAll();
                
                // Matches the "N  items selected" format used by updateSelectionTitle, with N set
                // to 0.
                actionMode.setTitle("0  " + res.getString(R.string.SONGS_cont_items_selected));
                break;
            default:
                // Every other action needs at least one selected artist; with none selected a
                // toast appears, the mode stays open, and false is returned.
                if(positions.isEmpty())
                {
                    Toast.makeText(getContext(), res.getString(R.string.SONGS_cont_select_item), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Get the selected artists
                    ArtistList artists = adapter.select(positions);

                    // Get the song object
                    Songs artistSongs = adapter.getSongs(positions);

                    // Handle the action
                    switch (item.getItemId())
                    {
                        // The boolean passed to addToQueue is true for play next and false for add
                        // to queue; after either call, finishing the mode exits selection mode.
                        case R.id.cont_action_playnext_artists_popup:
                            QueueAdder.addToQueue(musicService, artistSongs, true);
                            mode.finish();
                            handled = true;
                            break;
                        case R.id.cont_action_add_to_queue_artists_popup:
                            QueueAdder.addToQueue(musicService, artistSongs, false);
                            mode.finish();
                            handled = true;
                            break;
                        case R.id.cont_action_add_to_playlist_artists_popup:
                            new PlaylistManager(getActivity()).addSongs(artistSongs);
                            mode.finish();
                            handled = true;
                            break;
                        case R.id.cont_action_rate_artists_popup:
                            new AlbumShowHelper(getActivity()).showRatingDialogForSongs(artistSongs);
                            mode.finish();
                            handled = true;
                            break;
                        // The blacklist stores artist names. Because it is a Set, names already
                        // present are not added twice.
                        case R.id.cont_action_blacklist_artists_popup:
                            // Get the set
                            Set<String> blackList = displayPrefs.getBlacklist();
                            // Loop through all selected artists and add them to the blacklist
                            for(int i = 0; i < artists.getCount(); i++)
                            {
                                // An empty artist name is stored as "<unknown>". Selecting "" and
                                // "Foo" adds "<unknown>" and "Foo".
                                if (artists.getArtistName(i).equals(""))
                                {
                                    blackList.add("<unknown>");
                                }
                                else blackList.add(artists.getArtistName(i));
                            }
                            // Save the blacklist and reload artists
                            displayPrefs.setBlacklist(blackList);
                            // Reloading applies the saved blacklist so the chosen artists
                            // disappear from the list.
                            reloadArtists();
                            Toast.makeText(getActivity(), artists.getCount() + " " +
                                    res.getString(R.string.POPUP_MENU_toast_items_blacklisted), Toast.LENGTH_SHORT).show();
                            mode.finish();
                            handled = true;
                            break;
                        case R.id.cont_action_edit_tags_artists_popup:
                            new MusicTaggerLauncher(getActivity()).editSongs(artistSongs);
                            mode.finish();
                            handled = true;
                            break;
                        // Every song of every selected artist is collected by file path and handed
                        // to the progress-showing delete; the list is not reloaded here.
                        case R.id.cont_action_delete_artists_popup:
                            ArrayList<String> paths = new ArrayList<>();
                            for(int i = 0; i < artistSongs.size(); i++)
                            {
                                String path = artistSongs.getPath(i);
                                paths.add(path);
                            }
                            String[] pathArray = paths.toArray(new String[paths.size()]);
                            FileCopyUtils.deleteFilesWithProgress(getActivity(), pathArray, null);
                            mode.finish();
                            handled = true;
                            break;
                    }
                }
                break;
        }
        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Resetting these lets the next long click start a fresh action mode, and it stops title
        // updates from reaching the finished mode.
        actionModeActive = false;
        actionMode = null;
        // Whichever selection adapter is active clears its selection and leaves selection mode.
        if(gridSelection != null)
        {
            gridSelection.exitSelectionMode();
        }
        else listSelection.exitSelectionMode();
    }

    
    @Override
    public void onServiceConnected(Music_Service service)
    {
        // Kept so the queue and popup actions can use the service while it is bound.
        musicService = service;
    }

    @Override
    public void onServiceDisconnected() 
    {
        musicService = null;
    }
}
