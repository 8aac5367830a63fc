/*
 * Lists the songs of one artist or one genre, chosen from the fragment arguments; a tap loads them
 * into the music service's queue, and a long click starts multi-select actions. The Songs object
 * is built synchronously in onCreateView and shared with the adapter, so refreshing it and
 * notifying the adapter keeps the two in step. Helpers such as ShuffleSongsTask and
 * NotifySongsChangedTask reach the package-private songs, adapter and musicService fields
 * directly. The preference listener is tied to the view's lifetime, from onCreateView to
 * onDestroyView, while the service listener spans onActivityCreated to onDestroy.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class SongsListFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        ActionMode.Callback,  MusicServiceListener, SongSelectionListener, SongLongClickListener, SongMenuListener
{

    /**
     * Also holds the selection state, and is read by NotifySongsChangedTask on the main thread.
     */
    ArtistSongsAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerFastScroller fastScroller;

    /**
     * The same object is given to the adapter, so songs.refresh() changes what the adapter shows
     * once it is notified.
     */
    Songs songs;
    /**
     * Null until the service connects; item taps check for that, while queue and shuffle actions
     * pass it on as it is.
     */
    Music_Service musicService;
    private Base_Activity activity;
    private Bundle arguments;
    private SharedPreferences preferences;
    private ActionMode actionMode;

    /**
     * onCreateView sets exactly one of artistMode and genreMode, depending on which argument key
     * is present.
     */
    private boolean artistMode = false;
    private boolean genreMode = false;
    /**
     * Guards against starting a second action mode; cleared in onDestroyActionMode.
     */
    private boolean selectionActive = false;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = layoutInflater.inflate(R.layout.fragment_songs_list, container, false);

        // Setup the RecyclerView, fast scroller and LayoutManager
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_fragment_songs_list);
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.scrollBar_fragment_songs_list);
        fastScroller.setRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the notifyItemRemoved calls in the blacklist action update the
        // list without animations.
        recyclerView.setItemAnimator(null);
        
        
        // Get arguments passed in from calling activity and fectch songs 
        // based on either artist id or genre id.
        arguments = getArguments();
        // The fragment requires arguments, since getArguments() is dereferenced directly; the
        // artist key is checked before the genre key.
        String argument = arguments.getString("ARTIST_KEY_SELECTION_ARG");

        if(argument != null)
        {
            int artistGroupMethod = new DisplaySettings(getActivity()).getArtistGroupMethod();
            String[] songIds = arguments.getStringArray("ARTIST_KEY_SELECTION_ARG_SONG_IDS");

            // With group method 1 and song ids passed in, songs are fetched by id; otherwise they
            // are queried by artist id. Either way they are ordered by album.
            if(artistGroupMethod == 1 && songIds != null)
            {
                songs = new Songs(getActivity(), MediaStore.Audio.Media._ID, songIds, MediaStore.Audio.AudioColumns.ALBUM);
            }
            else songs = new Songs(getActivity(), MediaStore.Audio.Media.ARTIST_ID, new String[]{ argument }, MediaStore.Audio.AudioColumns.ALBUM);

            artistMode = true;
        }
        else
        {
            // Without an artist key, the genre key is used both to build the GenreList and to pick
            // that genre's songs.
            argument = arguments.getString("GENRE_KEY_SELECTION_ARG");
            songs = new GenreList(getActivity(), MediaStore.Audio.Media._ID, new String[]{ argument }, null).getSongs(argument);
            genreMode = true;
        }

        adapter = new ArtistSongsAdapter(getActivity(), songs, layoutManager, recyclerView);
        adapter.setSelectionListener(this);
        adapter.setLongClickListener(this);
        adapter.setMenuListener(this);
        recyclerView.setAdapter(adapter);
        
        
        // Setup the SharedPreferences
        preferences = new ThemePreferences(getActivity()).getPrefs();
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Colours are applied here, after the mode flags are set, so the card styling for artist
        // or genre mode is in place from the start.
        updateColors();

        return rootView;
    }
    
    
    /* ************************************************************
    * onActivityCreated
    * - Initialise Music_Service listener (Base_Activity) to enable
    *   use of the onServiceConnected and onServiceDisconnected 
    *   callbacks
    * - Add a scroll listener to the RecyclerView when hosted by
    *   Activity_Single_Artist
    ************************************************************ */

    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);

            // The host must be a Base_Activity; keeping it lets onDestroy remove the listener.
            activity = (Base_Activity) getActivity();
            activity.addServiceListener(this);


        // The scroll listener is attached only when hosted by Activity_Single_Artist, using the
        // value from its getFloatingActionButton().
        if(getActivity() instanceof Activity_Single_Artist)
        {
            // The scroll listener, built with the host's floating action button, is attached only
            // under Activity_Single_Artist.
            SlidingTabsScrollListener scrollListener = new SlidingTabsScrollListener(getActivity(), ((Activity_Single_Artist)getActivity()).getFloatingActionButton());
            recyclerView.addOnScrollListener(scrollListener);
        }
    }
    


    public void shuffleSongs()
    {
        // An empty list shows an error toast and returns before any thread starts.
        if(songs.isEmpty())
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.MAIN_ACTIVITY_shuffling_songs_error), Toast.LENGTH_SHORT).show();
            return;
        }
        
        new Thread(new ShuffleSongsTask(this)).start();
    }


    // Update colors
    public void updateColors()
    {
        UiUtils util = new UiUtils(getActivity());
        // The RecyclerView's edge glow is styled through UiUtils before the scroller colours are
        // set.
        util.applyEdgeGlowColor(recyclerView);
        
        int accentColour = new ThemePreferences(getActivity()).getAccentColour();
        
        // The scroller bar takes the accent colour directly and the pressed handle a darker shade
        // of it.
        fastScroller.setBarColor(accentColour);  
        fastScroller.setHandleNormalColor(accentColour);
        fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));

        // onCreateView always sets one of these flags, so after that this branch runs on every
        // call and the fast scroller stays hidden.
        if(artistMode || genreMode)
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
            else recyclerView.setBackground(getResources().getDrawable(R.drawable.light_card_material));
        }
    }

   
    public void reloadSongs()
    {
        // The refresh runs on the calling thread, and the adapter is notified on the main looper,
        // so this method can be called from a worker thread.
        songs.refresh();
        new Handler(getActivity().getMainLooper()).post(new NotifySongsChangedTask(this));
    }


    private void updateSelectionTitle(int selected) 
    {
        if(actionMode != null)
        {
            // Does nothing until onCreateActionMode has stored the mode. With 4 items selected,
            // the title reads "4  " followed by the items-selected string.
            actionMode.setTitle(selected + "  " + getActivity().getResources().getString(R.string.SONGS_cont_items_selected));
        }
    }
    
    @Override
    public void onMenuClick(View view, int position)
    {
        PopupMenuHelper helper = new PopupMenuHelper(getActivity());
        // The popup receives the full song list and the tapped position; the last argument is
        // null.
        helper.showArtistSongsListMenu(view, musicService, songs, position, this, null);
    }


    @Override
    public void onItemSelected(View view, int position, boolean selection, int selected) 
    {

        if(!selection)
        {
            // A tap outside selection mode loads a Queue of all the songs with the tapped
            // position; nothing happens while the service is unbound.
            if(musicService != null)
            {
                musicService.loadQueue(new Queue(songs, position), true);
            }
        }
        else
        {
            updateSelectionTitle(selected);
        }
    }


    @Override
    public void onItemLongClick(View view, int position, int totalSelected)
    {
        // The action mode starts only on the first long click; after that only the count in the
        // title is refreshed.
        if(!selectionActive)
        {
            ((Base_Activity)getActivity()).startSupportActionMode(this);
        }
        selectionActive = true;
        updateSelectionTitle(totalSelected);
    }

    @Override
    public void onDestroyView()
    {
        // Paired with the registration in onCreateView, so every recreated view registers again
        // without leaving duplicates.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() 
    {
        // Paired with addServiceListener in onActivityCreated.
        activity.removeServiceListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {
        try
        {
            // Only ACCENT_COLOUR is handled; exceptions, including the one a null key raises in a
            // String switch, are printed and not rethrown.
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
        // Stored so that the title can be updated on later selection changes and select-all
        // actions.
        actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu_songs, menu);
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
        // The subset is taken from the selection as it stands when the item is tapped, before
        // select-all or deselect-all change it.
        Songs selected = songs.subset(adapter.getSelectedPositions());
        Resources res = getActivity().getResources();

        switch (item.getItemId())
        {
            case R.id.cont_action_select_all_songs_popup:
                adapter.selectAll();
                actionMode.setTitle(res.getString(R.string.SONGS_cont_action_title));
                break;
            case R.id.cont_action_deselect_all_songs_popup:
                adapter.deselectAll();
                actionMode.setTitle("0  " + res.getString(R.string.SONGS_cont_items_selected));
                break;
            default:
                // Every action other than select-all and deselect-all needs a selection; with
                // none, a toast appears and the mode stays open.
                if(adapter.getSelectedPositions().isEmpty())
                {
                    Toast.makeText(getContext(), res.getString(R.string.SONGS_cont_select_item), Toast.LENGTH_SHORT).show();
                }
                else switch (item.getItemId())
                {
                    case R.id.cont_action_playnext_songs_popup:
                        // true means play next and false means add to queue; finishing the mode
                        // then exits selection mode.
                        QueueAdder.addToQueue(musicService, selected, true);
                        mode.finish();
                        handled = true;
                        break;
                    case R.id.cont_action_add_to_queue_songs_popup:
                        QueueAdder.addToQueue(musicService, selected, false);
                        mode.finish();
                        handled = true;
                        break;
                    case R.id.cont_action_add_to_playlist_songs_popup:
                        new PlaylistManager(getActivity()).addSongs(selected);
                        mode.finish();
                        handled = true;
                        break;
                    case R.id.cont_action_rate_songs_popup:
                        new AlbumShowHelper(getActivity()).showRatingDialogForSongs(selected);
                        mode.finish();
                        handled = true;
                        break;
                    // Unlike the artist screen, this blacklist stores file paths; after saving it,
                    // songs.refresh() drops the blacklisted songs from the shared list.
                    case R.id.cont_action_blacklist_songs_popup:
                        DisplaySettings displayPrefs = new DisplaySettings(getActivity());
                        Set<String> blackList = displayPrefs.getBlacklist();
                        // Loop through all selected songs and add them to the blacklist
                        for(int i = 0; i < selected.size(); i++)
                        {
                            String path = selected.getPath(i);
                            blackList.add(path);
                        }
                        // Save the blacklist and reload songs
                        displayPrefs.setBlacklist(blackList);
                        songs.refresh();
                        ArrayList<Integer> removedPositions = new ArrayList<>(adapter.getSelectedPositions());
                        // Removals are reported highest position first, so each index still
                        // matches the list before earlier removals shifted it. With 2 and 5
                        // selected, 5 is reported before 2.
                        Collections.sort(removedPositions, Collections.reverseOrder());
                        for(Integer pos: removedPositions)
                        {
                            adapter.notifyItemRemoved(pos);
                        }
                        Toast.makeText(getActivity(), selected.size() + " " +
                                res.getString(R.string.POPUP_MENU_toast_items_blacklisted), Toast.LENGTH_SHORT).show();
                        mode.finish();
                        handled = true;
                        break;
                    case R.id.cont_action_edit_tags_songs_popup:
                        new MusicTaggerLauncher(getActivity()).editSongs(selected);
                        mode.finish();
                        handled = true;
                        break;
                    case R.id.cont_action_delete_songs_popup:
                        // Each selected song's file path is passed to the progress-showing delete;
                        // the list is not refreshed here.
                        ArrayList<String> paths = new ArrayList<>();
                        for(int i = 0; i < selected.size(); i++)
                        {
                            String path = selected.getPath(i);
                            paths.add(path);
                        }
                        String[] pathArray = paths.toArray(new String[paths.size()]);
                        FileCopyUtils.deleteFilesWithProgress(getActivity(), pathArray, null);
                        mode.finish();
                        handled = true;
                        break;
                }
        }
        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        selectionActive = false;
        actionMode = null;
        // Leaving selection mode clears the adapter's selection after the mode closes for any
        // reason.
        adapter.exitSelectionMode();
    }

    
    @Override
    public void onServiceConnected(Music_Service service)
    {
        // Updated by the Base_Activity listener; taps and menu actions read this field.
        musicService = service;
    }

    @Override
    public void onServiceDisconnected() 
    {
        musicService = null;
    }
}
