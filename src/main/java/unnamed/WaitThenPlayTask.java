/*
 * Marks the service busy and sleeps in 1 ms steps, raising the retry count, until that count
 * reaches max. It then posts PlaybackCompletionTask to the main looper.
 */
package unnamed;

import android.os.Handler;

import com.valnevel.musicplayer.Services.Music_Service;

public class WaitThenPlayTask implements Runnable{

    final Music_Service service;
    final int max;

    public WaitThenPlayTask(Music_Service ctx, int i) {
        service = ctx;
        max = i;
    }

    @Override
    public void run() {
        Music_Service.setBusy(service, true);
        // The count is reread on each step, so a reset to 0 elsewhere lengthens the wait; a
        // starting count at or above max posts at once.
        int rc = Music_Service.getRetryCount(service);
        while (rc < max) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Music_Service.incrementRetryCount(service);
            rc = Music_Service.getRetryCount(service);
        }
        new Handler(service.getMainLooper()).post(new PlaybackCompletionTask(this));
    }
}
