/*
 * Media session callback that routes each media button intent. Released headset-hook keys are
 * counted on the service so that a later task can act on the whole burst of presses. Every other
 * key event goes straight to MusicControlReceiver. Every event is reported as handled.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.valnevel.musicplayer.BroadcastReceivers.MusicControlReceiver;
import com.valnevel.musicplayer.Services.Music_Service;

public class MediaButtonCallback extends MediaSessionCompat.Callback{

    final Music_Service service;

    public MediaButtonCallback(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        System.out.println("ON MEDIA BUTTON EVENT");
        KeyEvent event = (KeyEvent) mediaButtonEvent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        // Key code 79 is KeyEvent.KEYCODE_HEADSETHOOK and action 1 is ACTION_UP, so only hook
        // releases take the counting path.
        if (event.getKeyCode() != 79 || event.getAction() != 1) {
            new MusicControlReceiver().handleKeyEvent(service, event);
        } else {
            System.out.println("EVENT KEY: " + event.getKeyCode());
            // The first press of a burst starts the background thread. A press while busy resets
            // the retry count to 0, which restarts the wait window. Either way the play count
            // rises by one.
            if (!Music_Service.isBusy(service)) {
                service.startBackgroundThread();
            } else {
                Music_Service.setRetryCount(service, 0);
            }
            Music_Service.incrementPlayCount(service);
        }
        return true;
    }
}
