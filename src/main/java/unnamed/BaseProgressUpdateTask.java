/*
 * Sets the seek bar's range and position and the progress and duration text on the UI thread,
 * formatting each value after multiplying it by 1000.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class BaseProgressUpdateTask implements Runnable {

    final Base_Activity activity;
    final int max;
    final int progress;

    public BaseProgressUpdateTask(Base_Activity activity, int max, int progress) {
        this.activity = activity;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public void run() {
        Base_Activity.getSeekBar(activity).setMax(max);
        Base_Activity.getSeekBar(activity).setProgress(progress);
        // The int product fits only while the value is at most 2147483; e.g. progress 245 is
        // formatted from 245000.
        Base_Activity.getTrackProgressText(activity).setText(UiUtils.formatDuration(progress * 1000));
        Base_Activity.getTrackDurationText(activity).setText(UiUtils.formatDuration(max * 1000));
    }
}
