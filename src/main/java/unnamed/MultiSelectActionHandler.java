/*
 * UI-thread half of a folder multi-select action. After MultiSelectActionTask gathers the songs,
 * this runs the chosen menu item on them, closes the action mode and dismisses the progress
 * dialog. An empty song set shows a toast instead and leaves the action mode open, so whitelist
 * and blacklist also do nothing when the selection holds no songs.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;
import java.util.Set;

class MultiSelectActionHandler implements Runnable {
final MultiSelectActionTask task;

MultiSelectActionHandler(MultiSelectActionTask task) {this.task = task;}
	@Override
	public void run() {
		DisplaySettings settings = new DisplaySettings(task.fragment.getActivity());
		
		if (task.songs.isEmpty()) {
			String errorMessage = task.resources.getString(R.string.SONGS_cont_select_item);
			Toast.makeText(task.fragment.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
			task.dialog.dismiss(); }
		else {
			// An item id not listed below finishes nothing; only the dialog is dismissed.
			switch (task.item.getItemId()) {
				case R.id.cont_action_playnext_folders_popup:
					// The flag is true for the play-next item and false for add-to-queue.
					QueueAdder.addToQueue(task.fragment.musicService, task.songs, true);
					task.mode.finish();
					break;
				case R.id.cont_action_add_to_queue_folders_popup:
					QueueAdder.addToQueue(task.fragment.musicService, task.songs, false);
					task.mode.finish();
					break;
				case R.id.cont_action_add_to_playlist_folders_popup:
					new PlaylistManager(task.fragment.getActivity()).addSongs(task.songs);
					task.mode.finish();
					break;
				case R.id.cont_action_rate_folders_popup:
					new AlbumShowHelper(task.fragment.getActivity()).showRatingDialogForSongs(task.songs);
					task.mode.finish();
					break;
				case R.id.cont_action_whitelist_folders_popup:
					//Whitelisting the selected folders
					Set<String> whitelistPaths = settings.getWhiteList();
					
					// Only folder paths are whitelisted; selected files are ignored, and the toast
					// counts folders only.
					for (String path : (ArrayList<String>) task.folderPaths) {
						whitelistPaths.add(path); }
					
					settings.setWhiteList(whitelistPaths);
					
					//Resetting the navdrawer header (cover) art
					((Activity_Main_ViewPager) task.fragment.getActivity()).refreshAllFragments();
					String folderRemove = task.folderPaths.size() + " " + task.resources.getString(R.string.POPUP_MENU_toast_items_whitelisted);
					Toast.makeText(task.fragment.getActivity(), folderRemove, Toast.LENGTH_SHORT).show();
					task.mode.finish();
					break;
				case R.id.cont_action_blacklist_folders_popup:
					// Blacklisting covers both selected files and selected folders.
					Set<String> blacklistPaths = settings.getBlacklist();
					
					//Blacklisting files and folders
					for (String path : (ArrayList<String>) task.filePaths)   {
						blacklistPaths.add(path); }
					for (String path : (ArrayList<String>) task.folderPaths) {
						blacklistPaths.add(path); }
					settings.setBlacklist(blacklistPaths);
					
					//Resetting the navdrawer header (cover) art
					((Activity_Main_ViewPager) task.fragment.getActivity()).refreshAllFragments();
					// The integer addition happens before the string join, so 2 folders and 3
					// files give "5 " followed by the label.
					String itemsBlacklisted = task.folderPaths.size() + task.filePaths.size() + " " + task.resources.getString(R.string.POPUP_MENU_toast_items_blacklisted);
					Toast.makeText(task.fragment.getActivity(), itemsBlacklisted, Toast.LENGTH_SHORT).show();
					task.mode.finish();
					break;
				case R.id.cont_action_edit_tags_folders_popup:
					new MusicTaggerLauncher(task.fragment.getActivity()).editSongs(task.songs);
					task.mode.finish();
					break; }
			
			// Dismissed on every non-empty path, after whichever action ran.
			task.dialog.dismiss(); }
	}
}
