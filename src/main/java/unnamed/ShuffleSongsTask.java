/*
 * Runs on its own thread from shuffleSongs: it loads a Queue built from the fragment's songs and a
 * random index, moves that index to position 0, then posts ShuffleSongsDoneTask to the UI thread.
 */
package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

class ShuffleSongsTask implements Runnable
{
	final SongsListFragment fragment;
	
	
	ShuffleSongsTask(SongsListFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void run()
	{
		int index = UiUtils.randomInRange(0, fragment.songs.size());
		fragment.musicService.loadQueue(new Queue(fragment.songs, index), true);
		fragment.musicService.getQueue().moveItem(index, 0, true);
		fragment.getActivity().runOnUiThread(new ShuffleSongsDoneTask(this));
	}
}
