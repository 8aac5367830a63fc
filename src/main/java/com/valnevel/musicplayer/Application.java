/*
 * Keeps a static reference to the running application so that any code can obtain the application
 * context, and starts Flurry analytics with uncaught-exception capture.
 */
package com.valnevel.musicplayer;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FlurryAgent.Builder flurry = new FlurryAgent.Builder().withCaptureUncaughtExceptions(true);
        flurry.build(this, "YOUR_FLURRY_API_KEY");
    }

    public static Context getContext() {
        // instance is set only in onCreate, so calling this any earlier throws
        // NullPointerException.
        return instance.getApplicationContext();
    }

    public static String getAppName() {
        int labelRes = getContext().getApplicationInfo().labelRes;
        return getContext().getString(labelRes);
    }

}
