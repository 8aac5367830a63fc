/*
 * UI-thread follow-up to PlaylistAddTask. It refreshes the playlists tab of the
 * Activity_Main_ViewPager host whether or not the import worked, then shows a toast reporting
 * success or failure.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.R;

class PlaylistAddResult implements Runnable {
final PlaylistAddTask task;
final boolean added;

PlaylistAddResult(PlaylistAddTask task, boolean added) {
	this.task = task;
	this.added = added;
}
	@Override
	public void run() {
		((Activity_Main_ViewPager) task.fragment.getActivity()).refreshPlaylistsFragment();
		// The flag is the boolean returned by importM3u.
		if (added) {
			String playlistAdded = task.fragment.getActivity().getResources().getString(R.string.PLAYLIST_added);
			Toast.makeText(task.fragment.getActivity(), playlistAdded, Toast.LENGTH_SHORT).show(); }
		else {
			String playlistError = task.fragment.getActivity().getResources().getString(R.string.PLAYLIST_added_error);
			Toast.makeText(task.fragment.getActivity(), playlistError, Toast.LENGTH_SHORT).show();}
	}
}
