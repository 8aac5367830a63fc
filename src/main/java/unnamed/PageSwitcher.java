/*
 * Runnable that sets the activity's shuffle-enabled value to false and then moves the album art
 * pager to a given page. If the pager rejects the move with IllegalStateException, it prints the
 * trace and tells the pager adapter its data changed.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class PageSwitcher implements Runnable {
	
	final Base_Activity activity;
	final int position;
	final boolean smoothScroll;
	
	public PageSwitcher(Base_Activity activity, int position, boolean smoothScroll) {
		this.activity = activity;
		this.position = position;
		this.smoothScroll = smoothScroll;
	}
	
	@Override
	public void run() {
		Base_Activity.setShuffleEnabled(activity, false);
		
		try {
			Base_Activity.getAlbumArtPager(activity).setCurrentItem(position, smoothScroll);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Base_Activity.getPagerAdapter(activity).notifyDataSetChanged();
		}
	}
}
