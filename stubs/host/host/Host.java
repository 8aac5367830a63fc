/*
 * Host side (Robolectric): stands in for what Android itself does for the program. It grants the
 * runtime permissions a user would grant, installs the music library (MusicLibrary), creates
 * Music_Service when the program starts or binds it and hands it the start commands the program and
 * its PendingIntents send (and starts the program's other services the same way), and runs the main
 * looper while the program's background work finishes.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

import com.valnevel.musicplayer.BroadcastReceivers.PhoneState;
import com.valnevel.musicplayer.Services.Music_Service;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MusicPlayer;
import unnamed.ScrobbleBroadcaster;

import java.util.HashMap;
import java.util.Map;

public final class Host {

    private static ServiceController<Music_Service> service;
    private static int startId;

    private Host() {
    }

    /** Grants the storage, phone and audio permissions, installs the music library and creates Music_Service. */
    public static Application start() throws Exception {
        // The device of an earlier test is switched off: its service stops, with its players, and
        // the program's threads end with its process.
        if (service != null) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                System.out.println("Earlier service: " + e);
            }
            if (service.get().getMediaPlayer() != null) service.get().getMediaPlayer().stopAll(); // ends its fades
        }
        endEarlierThreads();
        // What its threads posted before they ended runs now, on that device, not on the new one.
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            System.out.println("Earlier device: " + e);
        }
        ShadowToast.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A new device has no receivers left from an earlier run: Robolectric resets Android's own
        // state between tests, but not the support library's LocalBroadcastManager singleton.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown"); // built on the last run's Application
        ShadowChoreographer.setPaused(false); // frames run as they come unless a test paces them
        // Nor does it reload the program's classes: a new process starts with their first values.
        ScrobbleBroadcaster.artist = ScrobbleBroadcaster.album = ScrobbleBroadcaster.track = null;
        PhoneState.active = false;
        MusicPlayer.playState = 5;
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
                } else if (started.getComponent() != null) {
                    startOther(started);
                }
                busy = true;
            }
            if (!ShadowLooper.shadowMainLooper().isIdle()) {
                ShadowLooper.idleMainLooper();
                busy = true;
            }
            quiet = busy || programThreadBusy() ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Whether a thread other than this one is running the program's code or its image loads (a thread
     * that sleeps or waits is not running).
     */
    private static boolean programThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if ((state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED) && runsProgram(thread)) return true;
        }
        return false;
    }

    /**
     * Wakes the earlier device's program threads until those that sleep or run have ended (at most
     * 2 s): the players' loops end on playState's first value, which a fade that ends sets back.
     */
    private static void endEarlierThreads() throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            MusicPlayer.playState = 5;
            boolean left = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey().getState() != Thread.State.WAITING && runsProgram(thread)) {
                    thread.getKey().interrupt();
                    left = true;
                }
            }
            if (!left) return;
            Thread.sleep(25);
        }
    }

    private static boolean runsProgram(Map.Entry<Thread, StackTraceElement[]> thread) {
        if (thread.getKey() == Thread.currentThread()) return false;
        for (StackTraceElement frame : thread.getValue()) {
            String type = frame.getClassName();
            if (type.startsWith("com.valnevel.") || type.startsWith("unnamed.") || type.startsWith("com.bumptech.")) {
                return true;
            }
        }
        return false;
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

    /**
     * Places a widget of the provider on the home screen, as the launcher and the app-widget service
     * would: reads the provider's android.appwidget.provider xml from the manifest for its layout,
     * binds a new id and sends APPWIDGET_UPDATE for it. Returns the widget id.
     */
    public static int placeWidget(Class<? extends AppWidgetProvider> provider) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, provider);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        try (XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))) {
            while (xml.next() != XmlResourceParser.START_TAG) ;
            info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        }
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = 1;
        while (AppWidgetManager.getInstance(app).getAppWidgetInfo(id) != null) id++;
        widgets.addBoundWidget(id, info);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
        return id;
    }

    /**
     * Android draws one frame per vsync; Robolectric runs frames back to back while it idles, so a
     * screen that asks for a new layout on every frame (the artist and genre parallax headers)
     * never lets idle() end. This launches with frames paced by the clock, as vsync paces them.
     */
    public static <T extends Activity> T launchPaced(Class<T> type, Intent intent) {
        ShadowChoreographer.setPaused(true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        frames(3);
        return activity;
    }

    /** Runs n display frames, 16 ms apart, each followed by idle(). */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            idle();
        }
    }

    private static final Map<String, ServiceController<? extends Service>> others = new HashMap<>();
    private static Application othersApp;

    /**
     * Starts another of the program's services as Android would: it is created on its first start and
     * hands each start to onStartCommand; one that stopped itself is destroyed and made anew.
     */
    private static void startOther(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (othersApp != app) {
            others.clear();
            othersApp = app;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = others.get(name);
        if (controller != null && Shadows.shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            controller = null;
        }
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                return; // not one of the program's services
            }
            others.put(name, controller);
        }
        controller.get().onStartCommand(intent, 0, ++startId);
    }
}
