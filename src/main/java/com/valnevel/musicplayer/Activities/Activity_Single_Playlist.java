/*
 * Shows the songs of one playlist or smart list in a vertical RecyclerView and lets the user play,
 * reorder, swipe, lock, sort and act on multi-selected songs. Intent extras read in onCreate
 * decide the mode: when isListType is false, clicks, menus and the contextual bar use
 * playlistSongs (a playlist found by playlistId); otherwise they use smartlistSongs. Songs are
 * loaded and refreshed by tasks on new threads. Those tasks, like other outside classes, reach
 * private state through the static get, set and call methods. The music service is started and
 * bound in onStart and unbound in onStop, and every play or queue action goes through the public
 * musicService3 field, which this class reads but never assigns.
 */
package com.valnevel.musicplayer.Activities;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Playlist;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.util.ArrayList;
import java.util.Set;

import unnamed.PlaylistManager;
import unnamed.SmartlistManager;
import unnamed.DragHandler;
import unnamed.QueueItemButtonListener;
import unnamed.QueueAdder;
import unnamed.MusicTaggerLauncher;
import unnamed.PermissionHelper;
import unnamed.PopupMenuHelper;
import unnamed.FabScrollListener;
import unnamed.ArtworkSettings;
import unnamed.DisplaySettings;
import unnamed.SortSettings;
import unnamed.ThemePreferences;
import unnamed.FileCopyUtils;
import unnamed.UiUtils;
import unnamed.SwipeTouchListener;
import unnamed.PlaylistBackClickListener;
import unnamed.PlaylistShuffleClickListener;
import unnamed.PlaylistLoadTask;
import unnamed.PlaylistSwipeCallback;
import unnamed.PlaylistRefreshTask;
import unnamed.PlaylistServiceConnection;
import unnamed.PlaylistAdapter;
import unnamed.OnSongItemClickListener;
import unnamed.OnSongItemLongClickListener;
import unnamed.OnSongMenuClickListener;
import unnamed.AlbumShowHelper;
import unnamed.SortDialogPresenter;

public class Activity_Single_Playlist extends Base_Activity implements QueueItemButtonListener, SharedPreferences.OnSharedPreferenceChangeListener, ActionMode.Callback, OnSongItemClickListener, OnSongItemLongClickListener, OnSongMenuClickListener {

    ActionMode actionMode;
    /**
     * isStaticType picks the reduced menu, needsRestart is set by preference changes that the open
     * screen cannot apply in place, inActionMode stops a second action mode from starting, and
     * firstResume skips the reload on the resume that follows onCreate.
     */
    boolean isStaticType = false, needsRestart = false, inActionMode = false, firstResume = true;
    public boolean isListType = false;
    public boolean isBound = false;
    private PlaylistAdapter songAdapter;
    private DragHandler dragDecoration;
    private SwipeTouchListener lockTouchListener;
    private MenuItem lockMenuItem;
    public SharedPreferences settingsPreferences, themePreferences, appearancePreferences;
    public SmartlistManager smartlistManager;

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerFastScroller fastScroller;

    private FloatingActionButton floatingButton;

    public Playlist playlistSongs;
    public Songs smartlistSongs;
    public long playlistId;
    public String smartlistName;
    private FabScrollListener fabScrollListener;

    private SortSettings playlistData;
    private String sortOrder;

    public Music_Service musicService3;
    /**
     * Keeps lock state and stored member order per playlist id, and is consulted before drag and
     * swipe handlers are attached.
     */
    public PlaylistManager lockManager = new PlaylistManager(this);

    private ServiceConnection serviceConnection = new PlaylistServiceConnection(this);

    /**
     * Static accessors and setters expose private fields to classes that hold the activity; each
     * setter returns its argument so the call can be used inline.
     */
    public static SortSettings getPlaylistData(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.playlistData;
    }

    public static RecyclerView.Adapter setAdapter(Activity_Single_Playlist activity_single_playlist, RecyclerView.Adapter adapter) {
        activity_single_playlist.adapter = adapter;
        return adapter;
    }

    public static String setSortOrder(Activity_Single_Playlist activity_single_playlist, String orderFormat) {
        activity_single_playlist.sortOrder = orderFormat;
        return orderFormat;
    }

    public static PlaylistAdapter setSongsAdapter(Activity_Single_Playlist activity_single_playlist, PlaylistAdapter adapter) {
        activity_single_playlist.songAdapter = adapter;
        return adapter;
    }

    /**
     * Detaches the drag handler through detachDragHandler.
     */
    public static void callDetachDragHandler(Activity_Single_Playlist activity_single_playlist) {
        activity_single_playlist.detachDragHandler();
    }

    /**
     * Removes the swipe listener through detachSwipeListener.
     */
    public static void callDetachSwipeListener(Activity_Single_Playlist activity_single_playlist) {
        activity_single_playlist.detachSwipeListener();
    }

    public static PlaylistAdapter getSongsAdapter(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.songAdapter;
    }

    public static String getSortOrder(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.sortOrder;
    }

    /**
     * Attaches the drag handler through attachDragHandler. This happens only under the same lock,
     * type and sort conditions.
     */
    public static void callAttachDragHandler(Activity_Single_Playlist activity_single_playlist) {
        activity_single_playlist.attachDragHandler();
    }

    /**
     * Returns the vertical LinearLayoutManager created in onCreate.
     */
    public static LinearLayoutManager getPlaylistMode(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.layoutManager;
    }

    /**
     * Attaches the swipe listener through attachSwipeListener. It is skipped for smart
     * lists and locked playlists.
     */
    public static void callAttachSwipeListener(Activity_Single_Playlist activity_single_playlist) {
        activity_single_playlist.attachSwipeListener();
    }

    public static RecyclerView.Adapter getAdapter(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.adapter;
    }

    public static RecyclerView getRecyclerView(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.recyclerView;
    }

    public static FloatingActionButton getFloatingButton(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.floatingButton;
    }

    /**
     * Returns the FabScrollListener registered on the RecyclerView in onCreate.
     */
    public static FabScrollListener getPlaylistView(Activity_Single_Playlist activity_single_playlist) {
        return activity_single_playlist.fabScrollListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        applyTheme();
        super.onCreate(savedInstanceState);
        // Artwork display mode 0 selects the default layout; any other value selects the fitxy
        // layout.
        if (new ArtworkSettings(this).getArtworkDisplayMode() == 0) {
            setContentView(R.layout.activity_single_playlist);
        } else {
            setContentView(R.layout.activity_single_playlist_fitxy);
        }
        // Without write-storage permission the activity finishes at once, and none of the views or
        // fields below are set up.
        if (!PermissionHelper.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            finish();
        } else {
            playlistData = new SortSettings(this);

            // A missing id defaults to 0, and a missing name leaves the action bar title null.
            playlistId = getIntent().getLongExtra("KEY_PLAYLIST_ID", 0);
            smartlistName = getIntent().getStringExtra("KEY_PLAYLIST_NAME");
            isListType = getIntent().getBooleanExtra("KEY_LIST_TYPE", false);
            isStaticType = getIntent().getBooleanExtra("KEY_STATIC_TYPE", false);

            // toolbar is inherited and may be absent from the layout, hence the null check.
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new PlaylistBackClickListener(this));
                toolbar.setBackgroundColor(new ThemePreferences(this).getPrimaryColour());
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(smartlistName);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            floatingButton = (android.support.design.widget.FloatingActionButton) findViewById(R.id.button_floating_action_playlist);
            floatingButton.setOnClickListener(new PlaylistShuffleClickListener(this));

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView_fragment_playlist);
            fastScroller = (RecyclerFastScroller) findViewById(R.id.scrollBar_fragment_playlist);
            // Links the fast scroller to the list so its handle follows scrolling.
            fastScroller.setRecyclerView(recyclerView);

            // Shows or hides the shuffle button as the list scrolls.
            fabScrollListener = new FabScrollListener(this, floatingButton);
            recyclerView.addOnScrollListener(fabScrollListener);

            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // A null item animator disables item animations.
            recyclerView.setItemAnimator(null);

            // Must run after floatingButton is looked up, because both calls below dereference it.
            updateFloatingButton();
            applyAccentColours();

            // Loading starts last, so every view and listener above exists before the task runs.
            loadSongs();
        }
    }

    public void loadSongs() {
        // Each call starts a new thread, so repeated calls can run loads that overlap.
        Thread loadThread = new Thread(new PlaylistLoadTask(this));
        loadThread.start();
    }

    private void attachSwipeListener() {
        // The swipe listener is attached only to unlocked, non-list playlists. detachSwipeListener
        // can remove only the listener currently held in lockTouchListener.
        if (!isListType && !lockManager.isLocked(playlistId)) {
            lockTouchListener = new SwipeTouchListener(recyclerView, new PlaylistSwipeCallback(this));
            recyclerView.addOnItemTouchListener(lockTouchListener);
        }
    }

    private void attachDragHandler() {
        // Drag is allowed only for unlocked, non-list playlists whose sort order is exactly
        // "play_order". Moves write member positions, which only match the display in that order.
        // sortOrder must already be set through setSortOrder, or equals throws.
        if (!isListType && !lockManager.isLocked(playlistId)) {
            if (sortOrder.equals("play_order")) {
                dragDecoration = new DragHandler();
                dragDecoration.setViewHandleId(R.id.imageView_view_holder_songs_playlist_list_drag_view);
                dragDecoration.setOnItemMovedListener(this);
                // The handler is registered as a decoration, a touch listener and a scroll
                // listener, and detachDragHandler removes all three.
                recyclerView.addItemDecoration(dragDecoration);
                recyclerView.addOnItemTouchListener(dragDecoration);
                recyclerView.addOnScrollListener(dragDecoration.getScrollListener());
            }
        }
    }

    private void detachDragHandler() {
        // The null check makes repeated detaches harmless, and resetting the field records that no
        // handler is attached.
        if (dragDecoration != null) {
            recyclerView.removeItemDecoration(dragDecoration);
            recyclerView.removeOnItemTouchListener(dragDecoration);
            recyclerView.removeOnScrollListener(dragDecoration.getScrollListener());
            dragDecoration = null;
        }
    }

    private void detachSwipeListener() {
        // As with the drag handler, a null field means nothing is attached, so only the listener
        // held here is removed.
        if (lockTouchListener != null) {
            recyclerView.removeOnItemTouchListener(lockTouchListener);
            lockTouchListener = null;
        }
    }

    private void updateFloatingButton() {
        // Fab mode 17 calls show(); every other value calls hide().
        if (settings.getDisplayShuffleFab() == 17) {
            floatingButton.show();
        } else {
            floatingButton.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Static lists get their own menu. Other lists get the playlist menu, and the lock item is
        // shown and remembered only for non-list playlists.
        if (!isStaticType) {
            getMenuInflater().inflate(R.menu.menu_playlist, menu);
            if (!isListType) {
                lockMenuItem = menu.findItem(R.id.action_toggle_lock_playlist);
                lockMenuItem.setVisible(true);
                // The icon shows the state a tap would switch to: open padlock while locked,
                // closed padlock while unlocked.
                if (lockManager.isLocked(playlistId)) {
                    lockMenuItem.setIcon(R.drawable.ic_lock_open_white_24dp);
                } else {
                    lockMenuItem.setIcon(R.drawable.ic_lock_white_24dp);
                }
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_static_smart_playlists, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_search:
                // Opens the search screen through an action string, with PAGE set to 4.
                Intent intent = new Intent("com.valnevel.musicplayer.ACTIVITY_SEARCH");
                intent.putExtra("PAGE", 4);
                startActivity(intent);
                break;
            case R.id.action_toggle_lock_playlist:
                // The lock state is read by playlist id. Unlocking restores drag and
                // swipe, and locking removes both before the list is reloaded.
                if (lockManager.isLocked(playlistId)) {
                    lockManager.unlockPlaylist(playlistId);
                    lockMenuItem.setIcon(R.drawable.ic_lock_white_24dp);
                    attachDragHandler();
                    attachSwipeListener();
                    Toast.makeText(this, getResources().getString(R.string.PLAYLIST_unlocked), Toast.LENGTH_SHORT).show();
                } else {
                    lockManager.lockPlaylist(playlistId);
                    lockMenuItem.setIcon(R.drawable.ic_lock_open_white_24dp);
                    detachDragHandler();
                    detachSwipeListener();
                    Toast.makeText(this, getResources().getString(R.string.PLAYLIST_locked), Toast.LENGTH_SHORT).show();
                }
                // The list is reloaded after either change so it reflects the new lock state.
                loadSongs();
                break;
            case R.id.action_sort_order_playlist:
                SortDialogPresenter sortDialogPresenter = new SortDialogPresenter(this);
                // Playlists and smart lists have different sort dialogs.
                if (!isListType) {
                    sortDialogPresenter.showPlaylistSortDialog(this);
                } else {
                    sortDialogPresenter.showSmartlistSortDialog(this);
                }
                break;
            default:
                break;
        }
        // Returns true for every item, including unhandled ones.
        return true;
    }

    public void applyAccentColours() {
        int accentColour = new ThemePreferences(this).getAccentColour();
        Resources resources = getResources();

        // The button tint, ripple and pressed handle use the accent colour or its darker shade
        // from UiUtils.darkenColor.
        floatingButton.setBackgroundTintList(new ColorStateList(new int[][]{{UiUtils.darkenColor(accentColour)}}, new int[]{accentColour}));
        floatingButton.setRippleColor(UiUtils.darkenColor(accentColour));

        fastScroller.setBarColor(accentColour);
        fastScroller.setHandleNormalColor(accentColour);
        fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));
        // This second setBarColor replaces the accent bar colour set above. The bar ends up as the
        // theme background darkened twice, with the dark background used when the theme is 1.
        if (new ThemePreferences(this).getTheme() == 1) {
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_dark))));
        } else {
            fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_light))));
        }
    }

    public void reloadSongs() {
        // Runs PlaylistRefreshTask on a new thread; used on resume and after blacklisting.
        Thread refreshThread = new Thread(new PlaylistRefreshTask(this));
        refreshThread.start();
    }

    /**
     * Builds titles such as count 3 giving "3  " followed by the items-selected string, and does
     * nothing outside action mode.
     */
    private void updateSelectionTitle(int count) {
        if (actionMode != null) {
            actionMode.setTitle(count + "" + "  " + getResources().getString(R.string.SONGS_cont_items_selected));
        }
    }

    @Override
    public void onItemClick(View view, int pos, boolean isSelected, int selectedCount) {
        // A plain click builds a queue from the whole active list, starting at pos, and hands it
        // to the service. While items are being selected, only the counter title changes.
        if (!isSelected) {
            if (!isListType) {
                musicService3.loadQueue(new Queue(playlistSongs, pos), true);
            } else {
                musicService3.loadQueue(new Queue(smartlistSongs, pos), true);
            }
        } else {
            updateSelectionTitle(selectedCount);
        }
    }

    @Override
    public void onItemLongClick(View view, int pos, int selectedCount) {
        // Only the first long click starts action mode; later ones just update the count.
        if (!inActionMode)
            startSupportActionMode(this);
        inActionMode = true;
        updateSelectionTitle(selectedCount);
    }

    @Override
    public void onMenuClick(View view, int pos) {
        if (!isListType) {
            new PopupMenuHelper(this).showSongsMenu(view, pos, musicService3, playlistSongs);
        } else {
            new PopupMenuHelper(this).showSongsMenu(view, pos, musicService3, smartlistSongs);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String s) {
        // A null key would make the string switch throw, and the catch absorbs that as well as any
        // failure in the handlers.
        try {
            switch (s) {
                // Colour and fab keys are applied in place. Transparency, theme, artwork and swipe
                // keys need a rebuilt screen, so they only set needsRestart, which onResume acts
                // on.
                case "KEY_DISPLAY_SHUFFLE_FAB":
                    updateFloatingButton();
                    break;
                case "STATUS_NAV_TRANSPARENCY":
                    needsRestart = true;
                    break;
                case "PRIMARY_COLOUR":
                    applyThemeColors();
                    break;
                case "THEME":
                    needsRestart = true;
                    break;
                case "ACCENT_COLOUR":
                    applyThemeColors();
                    applyAccentColours();
                    break;
                case "PALETTE_TYPE":
                    applyThemeColors();
                    break;
                case "ARTWORK_SOURCE":
                    needsRestart = true;
                    break;
                case "ARTWORK_DISPLAY_MODE":
                    needsRestart = true;
                    break;
                case "KEY_SWIPE_TO_SKIP":
                    needsRestart = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainScreen() {
        // Replaces this screen with the main screen so settings that need a restart take effect.
        finish();
        startActivity(new Intent(this, Activity_Main_ViewPager.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent i = new Intent(this, Music_Service.class);
        // Starting the service before binding keeps it running after onStop unbinds.
        startService(i);
        bindService(i, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRestart)
            openMainScreen();
        // Reload the list on every resume except the first one
        if (!firstResume)
            reloadSongs();
        firstResume = false;
    }

    @Override
    public void onStop() {
        // Unbinding only while bound avoids the IllegalArgumentException that unbinding an
        // unregistered connection throws.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The three preference objects are assumed to be set together, so one null check guards
        // all three unregistrations.
        if (settingsPreferences != null) {
            settingsPreferences.unregisterOnSharedPreferenceChangeListener(this);
            themePreferences.unregisterOnSharedPreferenceChangeListener(this);
            appearancePreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
        UiUtils.requestGc();
    }

    @Override
    public void moveItem(int from, int to) {
        // Called by the drag handler. The stored playlist order is changed first, then
        // playlistSongs is re-read and the whole list redrawn through the adapter stored by
        // setAdapter.
        lockManager.moveMember(playlistId, from, to);
        playlistSongs.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so updateSelectionTitle and onActionItemClicked can retitle the bar.
        this.actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu_songs, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean checked = false;
        // The subset is built from the selection as it is before the action, even for select-all
        // and deselect-all, which do not use it.
        ArrayList<Integer> selection = songAdapter.getSelectedPositions();
        DisplaySettings displayPreferences;
        Songs songs;
        if (isListType)
            songs = this.smartlistSongs.subset(selection);
        else
            songs = playlistSongs.subset(selection);
        Resources resources = getResources();

        switch (item.getItemId()) {
            case R.id.cont_action_select_all_songs_popup:
                songAdapter.selectAll();
                actionMode.setTitle(resources.getString(R.string.SONGS_cont_action_title));
                break;
            case R.id.cont_action_deselect_all_songs_popup:
                songAdapter.deselectAll();
                actionMode.setTitle("0" + "  " + resources.getString(R.string.SONGS_cont_items_selected));
                break;
            default:
                // Every action except select-all and deselect-all needs at least one selected
                // song; with none, a toast is shown and false is returned. Each completed action
                // finishes the mode, which clears the selection in onDestroyActionMode.
                if (!songAdapter.getSelectedPositions().isEmpty()) {
                    switch (item.getItemId()) {
                        case R.id.cont_action_playnext_songs_popup:
                            QueueAdder.addToQueue(musicService3, songs, true);
                            mode.finish();
                            checked = true;
                            break;
                        case R.id.cont_action_add_to_queue_songs_popup:
                            QueueAdder.addToQueue(musicService3, songs, false);
                            mode.finish();
                            checked = true;
                            break;
                        case R.id.cont_action_add_to_playlist_songs_popup:
                            new PlaylistManager(this).addSongs(songs);
                            mode.finish();
                            checked = true;
                            break;
                        case R.id.cont_action_rate_songs_popup:
                            new AlbumShowHelper(this).showRatingDialogForSongs(songs);
                            mode.finish();
                            checked = true;
                            break;
                        case R.id.cont_action_blacklist_songs_popup:
                            displayPreferences = new DisplaySettings(this);
                            Set<String> blacklist = displayPreferences.getBlacklist();
                            // Every selected path is added to the stored blacklist before it is
                            // saved once. The list is then reloaded, and the toast shows the
                            // count, for example "2 " plus the blacklisted text for two songs.
                            for (int i = 0; i < songs.size(); i++) {
                                blacklist.add(songs.getPath(i));
                            }
                            displayPreferences.setBlacklist(blacklist);
                            reloadSongs();
                            Toast.makeText(this, songs.size() + " " + resources.getString(R.string.POPUP_MENU_toast_items_blacklisted), Toast.LENGTH_SHORT).show();
                            mode.finish();
                            checked = true;
                            break;
                        case R.id.cont_action_edit_tags_songs_popup:
                            new MusicTaggerLauncher(this).editSongs(songs);
                            mode.finish();
                            checked = true;
                            break;
                        case R.id.cont_action_delete_songs_popup:
                            // Collects the selected file paths into an array for deletion with a
                            // progress display.
                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i < songs.size(); i++) {
                                paths.add(songs.getPath(i));
                            }
                            FileCopyUtils.deleteFilesWithProgress(this, paths.toArray(new String[paths.size()]), null);
                            mode.finish();
                            checked = true;
                            break;
                    }
                } else {
                    Toast.makeText(this, resources.getString(R.string.SONGS_cont_select_item), Toast.LENGTH_SHORT).show();
                }
        }
        // True only when an action on the selection ran; select-all and deselect-all return false.
        return checked;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting these lets the next long click start a fresh action mode with no leftover
        // selection.
        inActionMode = false;
        actionMode = null;
        songAdapter.clearSelection();
    }

}
