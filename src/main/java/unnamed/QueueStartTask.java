/*
 * Collects a burst of headset-hook presses. It marks the service busy and waits in 1 ms steps
 * until the retry count reaches 250 or the play count exceeds 3. It can then play a tone that
 * matches the count, and finally posts MediaKeyDispatchTask to the main looper.
 */
package unnamed;

import android.os.Handler;

import com.valnevel.musicplayer.Services.Music_Service;

public class QueueStartTask implements Runnable{

    final Music_Service service;

    public QueueStartTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        Music_Service.setBusy(service, true);
        // Each step adds one to the retry count, so the wait ends after at least about 250 ms with
        // no new press. MediaButtonCallback resets the count to 0 on each press while busy, and a
        // fourth press ends the wait at once.
        while (Music_Service.getRetryCount(service) < 250 && Music_Service.getPlayCount(service) <= 3) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Music_Service.incrementRetryCount(service);
        }
        // Tones play only when the headset setting returns 4.
        if (new HeadsetSettings(service).getBeepOnPress() == 4) {
            if (Music_Service.getPlayCount(service) == 1) {
                UiUtils.playShortTone();
            } else if (Music_Service.getPlayCount(service) == 2) {
                UiUtils.playNormalTone();
            } else if (Music_Service.getPlayCount(service) >= 3) {
                UiUtils.playLongTone();
            }
        }
        new Handler(service.getMainLooper()).post(new MediaKeyDispatchTask(this));
    }
}
