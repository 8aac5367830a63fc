/*
 * Polls every 100 ms until the activity reports its panel hidden, then posts BaseQueueUiUpdateTask
 * to the UI thread.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class BaseWaitForQueueTask implements Runnable {

    final Base_Activity activity;

    public BaseWaitForQueueTask(Base_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        while (!Base_Activity.isPanelHidden(activity)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is printed and polling goes on.
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new BaseQueueUiUpdateTask(this));
    }
}
