/*
 * Pager adapter that shows one AlbumArtFragment per queue entry and listens to the service's
 * queue. The constructor binds the service queue and registers itself as its listener. Each queue
 * change then refreshes the pages and scrolls the activity to the queue's current position.
 * Fragments are found again by the tag FragmentPagerAdapter gives them, so the current page's art
 * can be reloaded or checked for readiness.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

public class QueuePagerAdapter extends FragmentPagerAdapter implements PlaybackListener {
	FragmentManager    fragmentManager;
	ViewPager          viewPager;
	Context context;
	Music_Service      musicService;
	Queue              queue;
	Base_Activity      activity;
	
	public QueuePagerAdapter(FragmentManager fm, ViewPager viewPager, Context context,
	                         Music_Service musicService) {
		super(fm);
		this.fragmentManager = fm;
		this.viewPager = viewPager;
		this.context = context;
		this.musicService = musicService;
		// context must be a Base_Activity, or this cast throws ClassCastException.
		this.activity = (Base_Activity) context;
		bindQueue();
	}
	
	/**
	 * Can be called again to rebind. If the service is null, any earlier queue stays bound.
	 */
	public void bindQueue() {
		if (musicService != null) {
			this.queue = musicService.getQueue();
		}
		
		if (queue != null) {
			queue.setListener(this);
		}
	}
	
	@Override
	public Fragment getItem(final int position) {
		// A new fragment is made on each call; it learns its queue position from the KEY_POSITION
		// argument.
		AlbumArtFragment fragment = new AlbumArtFragment();
		Bundle args = new Bundle();
		args.putInt("KEY_POSITION", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes ViewPager remove and re-instantiate every page on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		// Needs a bound queue, since a null queue throws here.
		return queue.getSize();
	}
	
	public void updateCurrentFragment() {
		int position = queue.getPosition();
		updateFragmentAt(position);
	}
	
	public void updateFragmentAt(int position) {
		// Null when that page has not been created yet, and then nothing is reloaded.
		AlbumArtFragment fragment = findFragment(position);
		
		if (fragment != null) {
			fragment.setPosition(position);
			fragment.loadAlbumArt();
		}
	}
	
	/**
	 * False if the current page's fragment is missing or its image has not loaded.
	 */
	public boolean isCurrentReady() {
		AlbumArtFragment fragment = findFragment(queue.getPosition());
		return fragment != null && fragment.isImageLoaded();
	}
	
	private AlbumArtFragment findFragment(int position) {
		// This rebuilds the FragmentPagerAdapter tag form "android:switcher:<view id>:<item id>".
		// It finds fragments only if the pager's id is R.id.pager_album_art and item ids equal positions.
		String tag = "android:switcher:" + R.id.pager_album_art + ":" + position;
		return (AlbumArtFragment) fragmentManager.findFragmentByTag(tag);
	}
	
	@Override
	public void onQueueCleared() {
		// All four queue callbacks do the same refresh. Any exception is printed and swallowed, so
		// the queue's caller carries on.
		try {
			notifyDataSetChanged();
			showPage(queue.getPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onIndexRemoved(int index) {
		try {
			notifyDataSetChanged();
			showPage(queue.getPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onIndexAdded(int index) {
		try {
			notifyDataSetChanged();
			showPage(queue.getPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onQueueUpdated(Integer[] oldIndices) {
		try {
			notifyDataSetChanged();
			showPage(queue.getPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scrolling goes through the activity rather than the pager directly.
	 */
	private void showPage(int pageIndex) {
		((Base_Activity) context).scrollToQueueItem(pageIndex, true);
	}
}
