/*
 * Receives the music service's broadcasts and updates the base activity's player UI for each event
 * named in the SERVICE_EVENT extra. Broadcasts with any other action are dropped before the extra
 * is examined. Several branches touch the visualiser only when the audio visualiser setting is 11.
 * Pause handling hands off to a PauseCheckTask on a new thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.Services.Music_Service;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PlaybackEventReceiver extends BroadcastReceiver {
	
	final Base_Activity activity;
	
	public PlaybackEventReceiver(Base_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// Read before the action check, but used only after it passes.
		String event = intent.getStringExtra("SERVICE_EVENT");
		
		if (action == null || !action.equals(Music_Service.serviceBroadcastAction)) {
			return;
		}
		
		// Broadcasts with the service action must carry SERVICE_EVENT, because switching on a null
		// String throws NullPointerException. Unknown event names match no case and do nothing.
		switch (event) {
			case "TRACK_PLAY":
				// musicService must be non-null here. Its queue position decides which pager page
				// is scrolled to.
				activity.scrollToQueueItem(activity.musicService.getQueue().getPosition(), true);
				Base_Activity.callSetPausedIcons(activity);
				
				// A hidden panel is brought back to its collapsed state when playback starts.
				if (activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
					activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}
				
				// The visualiser is shown and set playing. Power save is turned off only while the
				// panel is expanded.
				if (activity.settings.getAudioVisualiser() == 11) {
					Base_Activity.getVisualiserView(activity).setVisible(true);
					Base_Activity.getVisualiserView(activity).setPlaying(true);
					
					if (activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
						Base_Activity.getVisualiserView(activity).setPowerSaveMode(false);
					}
				}
				
				System.out.println("PLAY REGISTERED IN BASE ACTIVITY");
				break;
			
			case "TRACK_PAUSE":
				Base_Activity.callSetPlayingIcons(activity);
				
				// Controls the mini-player's VisualiserView
				if (activity.settings.getAudioVisualiser() == 11) {
					// PauseCheckTask is given this receiver, and MiniPlayerHideTask later reaches
					// the activity through it.
					new Thread(new PauseCheckTask(this)).start();
				}
				
				System.out.println("PAUSE REGISTERED IN BASE ACTIVITY");
				break;
			
			case "TRACK_CHANGE":
				Base_Activity.callUpdateMediaInfo(activity);
				activity.scrollToQueueItem(activity.musicService.getQueue().getPosition(), true);
				// ThemeApplier reads this value to choose between play and pause drawables. False
				// makes it pick the pause ones.
				Base_Activity.setPlayIconShown(activity, false);
				
				System.out.println("TRACK CHANGED REGISTERED IN BASE ACTIVITY");
				
				if (activity.settings.getAudioVisualiser() == 11) {
					Base_Activity.getVisualiserView(activity).setVisible(true);
					Base_Activity.getVisualiserView(activity).setPlaying(true);
					
					if (activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
						Base_Activity.getVisualiserView(activity).setPowerSaveMode(false);
					}
				}
				
				break;
			
			case "QUEUE_CLEARED":
				// Hides the panel and clears both album art images, leaving nothing from the old
				// queue on screen.
				activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
				Base_Activity.callSetPlayingIcons(activity);
				Base_Activity.setPlayIconShown(activity, true);
				Base_Activity.getAlbumArtImage(activity).setImageBitmap(null);
				Base_Activity.getAlbumArtSlidingPanel(activity).setImageBitmap(null);
				if (activity.settings.getAudioVisualiser() == 11) {
					Base_Activity.getVisualiserView(activity).setVisible(false);
				}
				
				if (activity.settings.getSwipeToSkip() == 13) {
					// With swipe-to-skip setting 13 the adapter is dropped, so the next
					// NEW_QUEUE_SET builds it again through setupAlbumPager.
					Base_Activity.setPagerAdapter(activity, (QueuePagerAdapter) null);
				}
				
				System.out.println("QUEUE CLEARED REGISTERED IN BASE ACTIVITY");
				break;
			
			case "NOTIFICATION_CLOSED":
				Base_Activity.callSetPlayingIcons(activity);
				Base_Activity.setPlayIconShown(activity, true);
				if (activity.settings.getAudioVisualiser() == 11) {
					Base_Activity.getVisualiserView(activity).setVisible(false);
				}
				
				System.out.println("NOTIFICATION CLOSED REGISTERED IN BASE ACTIVITY");
				break;
			
			case "NEW_QUEUE_SET":
				// A null or empty queue leaves the UI unchanged apart from the log line.
				if (activity.musicService.getQueue() != null
						&& !activity.musicService.getQueue().isEmpty()) {
					Base_Activity.callUpdateMediaInfo(activity);
					
					// With no pager yet, the full pager setup runs. With a pager but no adapter,
					// or with swipe-to-skip setting 13, only the adapter is set up again.
					if (Base_Activity.getAlbumArtPager(activity) == null) {
						Base_Activity.callInitViewPager(activity);
					} else if (Base_Activity.getPagerAdapter(activity) == null
							   || activity.settings.getSwipeToSkip() == 13) {
						activity.setupAlbumPager();
					}
				}
				
				System.out.println("NEW QUEUE SET REGISTERED IN BASE ACTIVITY");
				break;
			
			case "SET_SONG":
				Base_Activity.callUpdateMediaInfo(activity);
				System.out.println("SET SONG REGISTERED IN BASE ACTIVITY");
				break;
			
			case "QUEUE_LOADED":
				if (activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
					// The storage permission check runs only while the panel is hidden.
					Base_Activity.callCheckStoragePermission(activity);
				}
				System.out.println("QUEUE LOADED REGISTERED IN BASE ACTIVITY");
				break;
			
			case "QUEUE_END":
				Base_Activity.callRefreshPlayState(activity);
				System.out.println("QUEUE ENDED REGISTERED IN BASE ACTIVITY");
		}
	}
}
