/*
 * Folder-browsing screen: a FileBrowser holds the current directory listing and a FolderAdapter
 * shows it in a RecyclerView. Tapping a folder opens it and pushes the tapped row onto
 * scrollPositions so the back button can return to it. Tapping a playlist file imports it on a
 * worker thread; tapping any other file queues the folder's songs. A long press opens an action
 * mode whose actions collect the selected songs on a worker thread (MultiSelectActionTask) and
 * apply them on the UI thread (MultiSelectActionHandler). The music service reference comes from
 * the activity's service-listener callbacks and may be null.
 */
package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

import java.io.File;
import java.util.ArrayList;

public class FoldersFragment extends Fragment
		implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		ActionMode.Callback,
		View.OnClickListener,
		MusicServiceListener,
		FolderClickListener,
		FolderLongClickListener,
		FolderMenuListener {
	
	/**
	 * Recyclerview and its adapter
	 */
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Package-visible so PlaylistAddTask can turn a tapped row into a path; stays null when
	 * storage permission is missing.
	 */
	FileBrowser folderList;
	private FolderAdapter folderAdapter;
	
	/**
	 * Fast scroll bar
	 */
	private RecyclerFastScroller fastScroller;
	private FloatingActionButton fab;
	private ScrollListener scrollListener;
	
	/** Button that goes back to the parent directory */
	private Button previousDirButton;
	
	/** Preferences
	 * Mechanism that alerts when preferences change
	 */
	private SharedPreferences preferences;
	
	/**
	 * The music service
	 */
	Music_Service musicService;
	/**
	 * The ActionMode which handles all contextual menu mActions
	 */
	private ActionMode actionMode;

	private Base_Activity baseActivity;
	
	/**
	 * Whether the selection mode is active
	 */
	private boolean inSelectionMode = false;
	
	/**
	 * Stack of the rows opened by onItemClick, one entry per directory entered. Example: opening
	 * row 4, then row 2, gives [4, 2]; one back press scrolls to row 2 and leaves [4].
	 */
	private ArrayList<Integer> scrollPositions = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_folders, container, false);
		// The retained instance keeps fields such as scrollPositions across configuration changes,
		// but each onCreateView call still builds a new FileBrowser.
		this.setRetainInstance(true);
		
		recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recyclerView_fragment_folders);
		fastScroller = (RecyclerFastScroller) fragmentView.findViewById(R.id.scrollBar_fragment_folders);
		fastScroller.setRecyclerView(recyclerView);
		
		previousDirButton = (Button) fragmentView.findViewById(R.id.button_fragment_folders_previous_dir);
		previousDirButton.setOnClickListener(this);
		
		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(null);
		
		// Without write-storage permission, folderList, folderAdapter and preferences all stay
		// null; goToPreviousDirectory and onDestroy check for that.
		if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			this.folderList = new FileBrowser(getActivity());
			folderAdapter = new FolderAdapter(getActivity(), folderList, layoutManager);
			folderAdapter.setOnItemClickListener((FolderClickListener) FoldersFragment.this);
			folderAdapter.setOnItemLongClickListener((FolderLongClickListener) FoldersFragment.this);
			folderAdapter.setOnMenuClickListener((FolderMenuListener) FoldersFragment.this);
			
			//Setting the mAdapter
			recyclerView.setAdapter(folderAdapter);
			
			/**
			 * Applying colours to the fragment
			 */
			applyColours();
			
			/**
			 * Observing changes to the preferences
			 */
			preferences = new ThemePreferences(getActivity()).getPrefs();
			preferences.registerOnSharedPreferenceChangeListener(this);
		}
		
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		baseActivity = (Base_Activity) getActivity();
		baseActivity.addServiceListener(this);
		
		// The cast requires the host to be Activity_Main_ViewPager; the FAB is hidden and shown
		// again around the action mode.
		fab = ((Activity_Main_ViewPager) getActivity()).getFloatingActionButton();
		
		scrollListener = new ScrollListener(getActivity(), fab);
		recyclerView.addOnScrollListener(scrollListener);
	}
	
	/**
	 * Makes sure that all of the UI elements have the right colour
	 */
	private void applyColours() {
		int accentColour = new ThemePreferences(getActivity()).getAccentColour();
		
		//The back button's colour
		try {
			UiUtils uiUtils = new UiUtils(getActivity());
			
			// Any failure here, such as the drawable not being a StateListDrawable, is only
			// printed. The back button keeps its old background, and the scroller is still
			// coloured.
			StateListDrawable fabDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.button_fab_back);
			previousDirButton.setBackground(uiUtils.createPressedSelector(fabDrawable, accentColour));
		}
		catch (Exception e) {
			e.printStackTrace(); }
		
		//The FastScroller's colour
		Resources resources = getActivity().getResources();
		
		fastScroller.setBarColor(accentColour);
		fastScroller.setHandleNormalColor(accentColour);
		fastScroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));
		
		// This replaces the bar colour set above with the theme background darkened twice: theme 1
		// uses the dark background, any other value the light one.
		if (new ThemePreferences(getActivity()).getTheme() == 1) {
			fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_dark))));}
		else {
			fastScroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_light)))); }
	}
	
	/**
	 * Goes to the parent directory
	 */
	public void goToPreviousDirectory() {
		// No browser exists without storage permission, so the back button then does nothing.
		if (folderList == null) {
			return; }
		//Notifying the mAdapter and showing a toast accordingly
		if (folderList.navigateUp()) {
			folderAdapter.notifyDataSetChanged(); }
		else {
			// navigateUp returned false, for example at the top level: the list is still
			// refreshed, and a toast explains why.
			folderAdapter.notifyDataSetChanged();
			String toastMessage = getActivity().getResources().getString(R.string.FOLDERS_cant_go_back);
			
			Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show(); }
		
		// The stack is popped even when navigateUp failed, so a failed step still uses up one
		// saved position.
		if (!scrollPositions.isEmpty()) {
			recyclerView.scrollToPosition(scrollPositions.get(scrollPositions.size() - 1));
			scrollPositions.remove(scrollPositions.size() - 1); }
	}
	
	private void updateSelectionTitle(int selectedItems) {
		if (actionMode != null) {
			String selectionInfoText;
			String title;
			
			selectionInfoText = getActivity().getResources().getString(R.string.SONGS_cont_items_selected);
			// Two spaces between the count and the label, the same format onActionItemClicked uses
			// for "0  ...".
			title = selectedItems + "  " + selectionInfoText;
			actionMode.setTitle(title); }
	}
	
	@Override
	public void onItemLongClick(View view, int position, int selectedCount) {
		// Only the first long press starts the action mode and hides the back button. Later
		// presses keep it hidden.
		if (!inSelectionMode) {
			((Base_Activity) getActivity()).startSupportActionMode(this);
			previousDirButton.setVisibility(View.GONE); }
		else {
			previousDirButton.setVisibility(View.GONE);}
		
		inSelectionMode = true;
		updateSelectionTitle(selectedCount);
	}
	
	@Override
	public void onItemClick(View view, int position, boolean actionmode, int selectedCount) {
		// While an action mode is running, taps only refresh the selection count in the title.
		if (!actionmode) {
			if (folderList.isDirectory(position)) {
				// Pushed before navigating, so a failed navigateTo still leaves an entry for the
				// next back press to pop.
				scrollPositions.add(position);
				if (!folderList.navigateTo(position)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.FOLDERS_error_opening_dir), Toast.LENGTH_SHORT).show(); }
				
				//Loading new files
				folderAdapter.notifyDataSetChanged();
				//Scrolling to the top of the recyclerview
				recyclerView.scrollToPosition(0); }
			else {
				//Selecting songs
				String fileName = folderList.getName(position);
				
				//Opening a .m3u file
				if (fileName.toLowerCase().endsWith(".m3u") || (fileName.toLowerCase().endsWith(".m3u8"))) {
					// The extension test ignores case. The import reads the file off the UI
					// thread, and PlaylistAddTask posts the result back.
					new Thread(new PlaylistAddTask(this, position)).start(); }
				//Queueing all of the other files
				else {
					Songs queueItems = new Songs(getActivity(), true);
					queueItems.setIgnoreFilters(true);
					
					// Selects the current folder's songs through the DATA column, ordered by path
					// with case ignored.
					queueItems.setQuery(MediaStore.Audio.Media.DATA, new String[] {folderList.getCurrentPath()}, MediaStore.Audio.Media.DATA + " COLLATE NOCASE ASC", true, false);
					
					// The start index subtracts the directory count. It points at the tapped file
					// only when folders come before files and the query returns songs in the
					// listing's order; e.g. 3 folders and a tap on row 5 start the queue at song
					// 2.
					System.out.println("POSITION: " + String.valueOf(position - folderList.countDirectories()));
					
					if (queueItems.isEmpty()) {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.FOLDERS_error_playing_file), Toast.LENGTH_SHORT).show();
						System.out.println("NO SONGS FOUND MATCHING QUERY TO PLAY"); }
					else {
						//Passing selected items to the queue
						Queue queue = new Queue(queueItems, position - folderList.countDirectories());
						
						// With no connected service, the queue is built but nothing plays.
						if (musicService != null) {
							musicService.loadQueue(queue, true); } } } }
		}
		else {
			updateSelectionTitle(selectedCount); }
	}
	
	@Override
	public void onMenuClick(final View view, final int position) {
		//Creating a query to pass to the popupmenuhelper
		File currentFile = folderList.getFile(position);
		Songs queue = new Songs(getActivity(), true);
		queue.setIgnoreFilters(true);
		
		// Folders and single files use different query flags and different popup menus; both pass
		// the absolute path as the only DATA argument.
		if (currentFile.isDirectory()) {
			queue.setQuery(MediaStore.Audio.Media.DATA, new String[] {currentFile.getAbsolutePath()}, MediaStore.Audio.Media.DATA + " COLLATE NOCASE ASC", true, true); }
		else {
			queue.setQuery(MediaStore.Audio.Media.DATA, new String[] {currentFile.getAbsolutePath()}, MediaStore.Audio.Media.DATA + " COLLATE NOCASE ASC", false, false); }
		
		if (currentFile.isDirectory()) {
			new PopupMenuHelper(getActivity()).showFileBrowserMenu(view, musicService, queue, currentFile.getAbsolutePath()); }
		else {
			new PopupMenuHelper(getActivity()).showSingleFileBrowserMenu(view, musicService, queue, currentFile.getAbsolutePath()); }
	}
	
	@Override
	public void onClick(View v) {
		goToPreviousDirectory();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// baseActivity is set in onActivityCreated, so this relies on that callback having run.
		baseActivity.removeServiceListener(this);
		if (preferences != null)
			preferences.unregisterOnSharedPreferenceChangeListener(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			// Only the accent-colour key triggers a recolour. A null key makes the String switch
			// throw, and the catch below absorbs that.
			switch (key) {
				case "ACCENT_COLOUR":
					applyColours();
					break; }
		}
		catch (Exception e) {
			e.printStackTrace(); }
	}
	
	/**
	 * Creates the ActionMode (multiselect)
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		this.actionMode = mode;
		mode.getMenuInflater().inflate(R.menu.contextual_menu_folder, menu);
		
		// The FAB stays hidden and the scroll listener stays off for the whole action mode;
		// onDestroyActionMode reverses both.
		fab.hide();
		scrollListener.setEnabled(false);
		return true;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed.
		return false;
	}
	
	/**
	 * Executes the relevant mActions depending on which button is clicked
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		//Changes the selection depending on the id
		Resources resources = getActivity().getResources();
		
		switch (item.getItemId()) {
			case R.id.cont_action_select_all_folders_popup:
				folderAdapter.selectAll();
				//Updating the selection count
				actionMode.setTitle(resources.getString(R.string.SONGS_cont_action_title));
				break;
			case R.id.cont_action_deselect_all_folders_popup:
				folderAdapter.deselectAll();
				actionMode.setTitle("0  " + resources.getString(R.string.SONGS_cont_items_selected));
				break;
			default: //Any other item
				// With nothing selected, a toast asks for an item and the action mode stays open.
				if (folderAdapter.getSelectedPositions().isEmpty()) {
					System.out.println("SIZE: " + folderAdapter.getSelectedPositions().size());
					String errorMessage = resources.getString(R.string.SONGS_cont_select_item);
					Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show(); }
				//Puts all selected items in one set
				else {
					ArrayList<String> filePaths = new ArrayList<>();
					ArrayList<String> folderPaths = new ArrayList<>();
					
					// Each selected row is sorted by type, because MultiSelectActionTask queries
					// folders and files differently.
					for (Integer selectedPosition : folderAdapter.getSelectedPositions()) {
						if (folderList.getFile(selectedPosition).isDirectory()) {
							folderPaths.add(folderList.getPath(selectedPosition)); }
						else {
							filePaths.add(folderList.getPath(selectedPosition)); } }
					
					// Starts empty. MultiSelectActionTask fills it on its worker thread, and
					// MultiSelectActionHandler reads it on the UI thread and dismisses the dialog.
					final Songs selectedSongs = new Songs(getActivity(), true);
					
					//Showing the progress dialog
					final ProgressDialog dialog = ProgressDialogs.createProgressDialog(getActivity(), null, resources.getString(R.string.GLOBAL_please_wait), false);
					
					dialog.show();
					
					//Collecting the songs and running the selected action
					new Thread(new MultiSelectActionTask(this, folderPaths, selectedSongs, filePaths, resources, dialog, item, mode)).start(); }
		}
		// Returns false for every item, including those handled above.
		return false;
	}
	
	/**
	 * Resets the ActionMode reference back to null and clears the selection
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Undoes what onItemLongClick and onCreateActionMode set, so the next long press starts a
		// fresh action mode.
		inSelectionMode = false;
		actionMode = null;
		folderAdapter.clearSelection();
		previousDirButton.setVisibility(View.VISIBLE);
		
		fab.show();
		scrollListener.setEnabled(true);
	}
	

	
	@Override
	public void onServiceConnected(Music_Service service) {
		// Read by onItemClick, onMenuClick and the multi-select handler; null before the first
		// connection and after a disconnect.
		musicService = service;
	}
	
	@Override
	public void onServiceDisconnected() {
		musicService = null;
	}
}
