/*
 * Posted to the main looper by SongsListFragment.reloadSongs, so the adapter redraws after
 * songs.refresh().
 */
package unnamed;

class NotifySongsChangedTask implements Runnable
{
	private final SongsListFragment fragment;


    NotifySongsChangedTask(SongsListFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void run()
	{
		fragment.adapter.notifyDataSetChanged();
	}
}
