/*
 * Host side (Robolectric): stands in for what Android itself does for the program. It grants the
 * runtime permissions a user would grant, installs the music library (MusicLibrary), creates
 * Music_Service when the program starts or binds it and hands it the start commands the program and
 * its PendingIntents send, and runs the main looper while the program's background work finishes.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.valnevel.musicplayer.Services.Music_Service;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

public final class Host {

    private static ServiceController<Music_Service> service;
    private static int startId;

    private Host() {
    }

    /** Grants the storage, phone and audio permissions, installs the music library and creates Music_Service. */
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO);
        MusicLibrary.install(app);
        service = null;
        service();
        return app;
    }

    /** The running Music_Service; the system creates it the first time the program starts or binds it. */
    public static Music_Service service() {
        if (service == null) {
            Application app = RuntimeEnvironment.getApplication();
            service = Robolectric.buildService(Music_Service.class).create();
            IBinder binder = service.get().onBind(new Intent(app, Music_Service.class));
            Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, Music_Service.class), binder);
        }
        return service.get();
    }

    /**
     * Runs the main looper, hands each started-service intent for Music_Service to its onStartCommand,
     * and waits for the program's background threads, until nothing is left to run.
     */
    public static void idle() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            boolean busy = false;
            Intent started;
            while ((started = app.getNextStartedService()) != null) {
                if (started.getComponent() != null
                        && Music_Service.class.getName().equals(started.getComponent().getClassName())) {
                    service().onStartCommand(started, 0, ++startId);
                }
                busy = true;
            }
            if (!ShadowLooper.shadowMainLooper().isIdle()) {
                ShadowLooper.idleMainLooper();
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Creates, starts and resumes an activity from the intent, as the launcher or another screen would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Destroys Music_Service, as Android does once it has stopped itself and no client is bound; service() starts a new one. */
    public static void destroyService() {
        if (service != null) service.destroy();
        service = null;
    }

    /** As in a new process: drops the LocalBroadcastManager, and its receivers, that Robolectric keeps from earlier tests. */
    public static void newProcess() throws Exception {
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
