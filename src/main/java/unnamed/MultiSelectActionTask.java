/*
 * Worker-thread half of a folder multi-select action. It turns the selected folders and files into
 * media-store songs, appends them to the shared songs container, then posts
 * MultiSelectActionHandler to the UI thread to act on them.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;

import com.valnevel.musicplayer.ContentProviders.Songs;

import java.util.ArrayList;

class MultiSelectActionTask implements Runnable {
final FoldersFragment fragment;
/**
 * Raw lists of String paths built in onActionItemClicked; run and the handler cast them back to
 * ArrayList<String>.
 */
final ArrayList folderPaths;
final Songs songs;
final ArrayList filePaths;
final Resources resources;
final ProgressDialog dialog;
final MenuItem item;
final ActionMode mode;

MultiSelectActionTask(FoldersFragment fragment,
                      ArrayList folderPaths,
                      Songs songs,
                      ArrayList filePaths,
                      Resources resources,
                      ProgressDialog dialog,
                      MenuItem item,
                      ActionMode mode) {
	this.fragment = fragment;
	this.folderPaths = folderPaths;
	this.songs = songs;
	this.filePaths = filePaths;
	this.resources = resources;
	this.dialog = dialog;
	this.item = item;
	this.mode = mode;
}
	@Override
	public void run() {
		//Folders
		if (!folderPaths.isEmpty()) {
			// One query per folder, matched on its path with both flags true and appended in
			// selection order.
			for (String path : (ArrayList<String>) folderPaths){
				Songs folderFiles = new Songs(fragment.getActivity(), true);
				folderFiles.setIgnoreFilters(true);
				
				folderFiles.setQuery(MediaStore.Audio.Media.DATA, new String[] {path}, MediaStore.Audio.Media.DATA + " COLLATE NOCASE ASC", true, true);
				
				songs.addAll(folderFiles); } }
		
		//Files
		if (!filePaths.isEmpty()) {
			Songs filesQuery = new Songs(fragment.getActivity(), true);
			filesQuery.setIgnoreFilters(true);
			// All selected files go into one query, with one DATA argument per path.
			filesQuery.setQuery(MediaStore.Audio.Media.DATA, (String[]) filePaths.toArray(new String[filePaths.size()]), MediaStore.Audio.Media.DATA + " COLLATE NOCASE ASC", false, false);
			songs.addAll(filesQuery); }
		
		fragment.getActivity().runOnUiThread(new MultiSelectActionHandler(this));
	}
}
