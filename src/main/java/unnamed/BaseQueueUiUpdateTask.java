/*
 * Brings the sliding player panel in line with the service's queue on the UI thread, after
 * BaseWaitForQueueTask. With no service, no queue or an empty queue it hides the panel and shows
 * the empty navigation header; otherwise it builds the pager if needed, updates media info, sets
 * progress text and seek bar, and collapses the panel unless it is expanded.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class BaseQueueUiUpdateTask implements Runnable {

    final BaseWaitForQueueTask waitTask;

    BaseQueueUiUpdateTask(BaseWaitForQueueTask waitTask) {
        this.waitTask = waitTask;
    }

    @Override
    public void run() {
        Queue queue = null;
        if (waitTask.activity.musicService != null) {
            queue = waitTask.activity.musicService.getQueue();
        }
        if (queue == null) {
            waitTask.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            Base_Activity.callInitEmptyNavHeader(waitTask.activity);
        } else {
            if (queue.isEmpty()) {
                waitTask.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                Base_Activity.callInitEmptyNavHeader(waitTask.activity);
            } else {
                if (Base_Activity.getPagerAdapter(waitTask.activity) == null) {
                    Base_Activity.callInitViewPager(waitTask.activity);
                }
                Base_Activity.callUpdateMediaInfo(waitTask.activity);
                // Duration of the current song, given to formatDuration as is and to the seek bar
                // divided by 1000.
                int maxProgress = (int) queue.getDuration(queue.getSongIndexAt(queue.getPosition()));
                int progress = 0;
                if (waitTask.activity.playbackState != null) {
                    progress = waitTask.activity.playbackState.getGainIndex();
                    // Below 1000 the pending position is used instead; e.g. 500 gives the pending
                    // position, while 65432 is kept and sets the seek bar to 65. Without a
                    // playbackState progress stays 0.
                    if (progress < 1000) {
                        progress = queue.getPendingPosition();
                    }
                }
                Base_Activity.getTrackProgressText(waitTask.activity).setText(UiUtils.formatDuration(progress));
                Base_Activity.getTrackDurationText(waitTask.activity).setText(UiUtils.formatDuration(maxProgress));
                Base_Activity.getSeekBar(waitTask.activity).setMax(maxProgress / 1000);
                Base_Activity.getSeekBar(waitTask.activity).setProgress(progress / 1000);
                // An expanded panel stays expanded; any other state becomes collapsed.
                if (waitTask.activity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                    waitTask.activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        }
    }
}
