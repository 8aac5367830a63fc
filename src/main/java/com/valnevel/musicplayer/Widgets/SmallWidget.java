/*
 * Widget provider that, on each update, runs the framework's default handling and then passes the
 * widget ids to a new WidgetStateManager along with the value 10.
 */
package com.valnevel.musicplayer.Widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import unnamed.WidgetStateManager;

public class SmallWidget extends AppWidgetProvider
{

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WidgetStateManager widgetStateManager = new WidgetStateManager(context);
        // The three widget providers differ only in this last argument: 10, 11 or 12.
        widgetStateManager.updateWidgets(appWidgetManager, appWidgetIds, 10);
    }

}
