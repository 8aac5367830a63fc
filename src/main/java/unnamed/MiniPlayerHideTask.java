/*
 * Hides the mini-player's visualiser when run, unless the activity's playback state is null or
 * reads 1. It reaches the activity through the pause-check task and that task's receiver.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;

class MiniPlayerHideTask implements Runnable {
	
	final PauseCheckTask task;
	
	MiniPlayerHideTask(PauseCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		
		if (task.receiver.activity.playbackState != null
				&& task.receiver.activity.playbackState.getState() != 1) {
			Base_Activity.getVisualiserView(task.receiver.activity).setVisible(false);
		}
	}
}
