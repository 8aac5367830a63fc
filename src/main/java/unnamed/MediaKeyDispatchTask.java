/*
 * Runs on the main looper after QueueStartTask's wait and turns the counted presses into one key
 * event for MusicControlReceiver. It then clears the retry count, play count and busy flag so that
 * the next press starts a fresh burst.
 */
package unnamed;

import android.view.KeyEvent;

import com.valnevel.musicplayer.BroadcastReceivers.MusicControlReceiver;
import com.valnevel.musicplayer.Services.Music_Service;

class MediaKeyDispatchTask implements Runnable{
    final QueueStartTask task;

    MediaKeyDispatchTask(QueueStartTask startTask) {
        task = startTask;
    }

    @Override
    public void run() {
        MusicControlReceiver control = new MusicControlReceiver();
        // One press sends media play/pause (85), two send next (87), and three or more send
        // previous (88), each as an ACTION_UP event. A count of 0 or less sends nothing but still
        // clears the counters.
        if (Music_Service.getPlayCount(task.service) == 1) {
            control.handleKeyEvent(task.service, new KeyEvent(1, 85));
        } else if (Music_Service.getPlayCount(task.service) == 2) {
            control.handleKeyEvent(task.service, new KeyEvent(1, 87));
        } else if (Music_Service.getPlayCount(task.service) >= 3) {
            control.handleKeyEvent(task.service, new KeyEvent(1, 88));
        }
        Music_Service.setRetryCount(task.service, 0);
        Music_Service.setPlayCount(task.service, 0);
        Music_Service.setBusy(task.service, false);
    }
}
