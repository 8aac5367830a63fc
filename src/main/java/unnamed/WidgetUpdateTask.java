/*
 * Background job that loads the saved widget state and then builds a RemoteViews for each widget
 * id. Each view's buttons are wired to pending intents for the music service and the main
 * activity. The finished views go to WidgetViewUpdateTask through the main-thread handler. That
 * task fills in art, titles and play/pause visibility, then pushes the update.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

class WidgetUpdateTask implements Runnable {

    final WidgetStateManager widget;
    final int appWidgetIds[];
    final AppWidgetManager widgetManager;

    /**
     * One-element array holding the running request code; it is incremented before each widget so
     * that every launch intent gets its own code.
     */
    final int[] requestCodes;

    final Handler handler;

    WidgetUpdateTask(WidgetStateManager widgetStateManager, int[] ids, int[] codes, AppWidgetManager widgetManager, Handler handler) {

        this.widget = widgetStateManager;
        this.appWidgetIds = ids;
        this.requestCodes = codes;
        this.widgetManager = widgetManager;

        this.handler = handler;
    }

    @Override
    public void run() {

        if (widget.loadAlbumArt()) {

            for (int widgetId : appWidgetIds) {

                // Starting from code 5 with two widgets, the launch intents use codes 6 and 7.
                this.requestCodes[0] += 1;

                AppWidgetProviderInfo widgetInfo = this.widgetManager.getAppWidgetInfo(widgetId);

                // Uses each widget's declared initial layout, so widgets with different layouts
                // share this code; an id the manager doesn't know yields null info, and this
                // access then throws.
                final int layoutId = widgetInfo.initialLayout;

                final RemoteViews views = new RemoteViews(widget.context.getPackageName(), layoutId);

                Intent serviceTogglePlayback = new Intent(widget.context, Music_Service.class);

                // Each service intent carries a different EXPANDED_NOTIFICATION_KEY value from 0
                // to 3, and that extra is all that tells them apart.
                serviceTogglePlayback.putExtra("EXPANDED_NOTIFICATION_KEY", 0);

                Intent serviceNext = new Intent(widget.context, Music_Service.class);

                serviceNext.putExtra("EXPANDED_NOTIFICATION_KEY", 1);

                Intent servicePrevious = new Intent(widget.context, Music_Service.class);

                servicePrevious.putExtra("EXPANDED_NOTIFICATION_KEY", 2);

                Intent serviceStop = new Intent(widget.context, Music_Service.class);

                serviceStop.putExtra("EXPANDED_NOTIFICATION_KEY", 3);

                Intent launchMainActivity = new Intent(widget.context, Activity_Main_ViewPager.class);

                launchMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // FLAG_CANCEL_CURRENT together with a fresh request code replaces any earlier
                // launch intent rather than reusing it.
                views.setOnClickPendingIntent(R.id.button_goto_activity, PendingIntent.getActivity(widget.context,
                        requestCodes[0], launchMainActivity, PendingIntent.FLAG_CANCEL_CURRENT));

                // The service intents are equal apart from their extras, which PendingIntent
                // matching ignores, so only the distinct request codes 0, 1, 2 and 4 keep them
                // apart. Reusing a code would make two buttons share one PendingIntent, and
                // FLAG_UPDATE_CURRENT would overwrite its extra.
                views.setOnClickPendingIntent(R.id.button_widget_playtoggle, PendingIntent.getService(widget.context,
                        0, serviceTogglePlayback, PendingIntent.FLAG_UPDATE_CURRENT));

                views.setOnClickPendingIntent(R.id.button_widget_pausetoggle, PendingIntent.getService(widget.context,
                        4, serviceTogglePlayback, PendingIntent.FLAG_UPDATE_CURRENT));

                views.setOnClickPendingIntent(R.id.button_widget_next, PendingIntent.getService(widget.context,
                        1, serviceNext, PendingIntent.FLAG_UPDATE_CURRENT));

                views.setOnClickPendingIntent(R.id.button_widget_previous, PendingIntent.getService(widget.context,
                        2, servicePrevious, PendingIntent.FLAG_UPDATE_CURRENT));

                // The RemoteViews is finished and pushed on the main thread via the handler, one
                // post per widget.
                handler.post(new WidgetViewUpdateTask(this, views, widgetId));
            }
        }
    }
}
