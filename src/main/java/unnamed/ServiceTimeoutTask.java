/*
 * TimerTask that closes the service's notification when it fires, then cancels the service's Timer
 * and clears that reference. The public constructor ignores its ServiceInitTask argument.
 */
package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

import java.util.TimerTask;

public class ServiceTimeoutTask extends TimerTask {

    final Music_Service service;

    private ServiceTimeoutTask(Music_Service ctx) {
        service = ctx;
    }

    public ServiceTimeoutTask(Music_Service ctx, ServiceInitTask serviceInitTask) {
        this(ctx);
    }

    @Override
    public void run() {
        System.out.println("SERVICE TIMED OUT");
        service.closeNotification();
        Music_Service.getTimer(service).cancel();
        Music_Service.setTimer(service, null);
    }
}
