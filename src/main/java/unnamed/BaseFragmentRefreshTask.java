/*
 * Tells the queue fragment that the queue changed, but only while the activity reports that
 * fragment shown.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class BaseFragmentRefreshTask implements Runnable {

    final Base_Activity activity;

    public BaseFragmentRefreshTask(Base_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (Base_Activity.isQueueFragmentShown(activity)) {
            QueueFragment queueFragment = (QueueFragment) activity.getSupportFragmentManager().findFragmentByTag("Fragment_Queue");
            // findFragmentByTag returns null when no fragment carries that tag.
            if (queueFragment != null) {
                queueFragment.notifyQueueChanged();
            }
        }
    }
}
