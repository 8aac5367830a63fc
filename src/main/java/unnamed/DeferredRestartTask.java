/*
 * Calls startQueuePlayback on the service when run, but only if it was built with start set to
 * true; otherwise running it does nothing.
 */
package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

public class DeferredRestartTask implements Runnable{

    final Music_Service service;
    final boolean shouldStart;

    public DeferredRestartTask(Music_Service ctx,boolean start) {
        service = ctx;
        shouldStart = start;
    }

    @Override
    public void run() {
        if (shouldStart) {
            service.startQueuePlayback();
        }
    }
}
