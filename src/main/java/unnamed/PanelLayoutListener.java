/*
 * One-shot layout listener. If the sliding panel is already expanded, it swaps the mini-player
 * container for the full player container. In every case it then records the panel as hidden on
 * the activity and unregisters itself from the panel's observer.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final Base_Activity activity;
	
	public PanelLayoutListener(Base_Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onGlobalLayout() {
		
		if (this.activity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			Base_Activity.getSlidingPanelContainer(this.activity).setVisibility(View.GONE);
			Base_Activity.getPlayerPanelContainer(this.activity).setVisibility(View.VISIBLE);
		}
		
		Base_Activity.setPanelHidden(this.activity, true);
		this.activity.slidingPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
