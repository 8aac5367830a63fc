/*
 * Asks the widgets of three widget classes to redraw. It gathers the ids from AppWidgetManager for
 * each class and flattens them into one int array. It then sends a single APPWIDGET_UPDATE
 * broadcast that carries all of those ids.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.valnevel.musicplayer.Services.Music_Service;
import com.valnevel.musicplayer.Widgets.NormalWidget;
import com.valnevel.musicplayer.Widgets.NormalWidgetAlternative;
import com.valnevel.musicplayer.Widgets.SmallWidget;

import java.util.ArrayList;
import java.util.List;

public class UpdateAppWidgetsTask implements Runnable{

    final Music_Service service;

    public UpdateAppWidgetsTask(Music_Service ctx) {
        service = ctx;
    }

    @Override
    public void run() {
        Class[] CLASS_NAMES = {SmallWidget.class, NormalWidget.class, NormalWidgetAlternative.class};
        List<Integer> wis = new ArrayList<>();
        Class[] classes = CLASS_NAMES;
        int count = classes.length;
        int index = 0;
        while (index < count) {
            // A class with no placed widgets adds nothing; if there are no widgets at all, the
            // broadcast still goes out with an empty id array.
            for (int ID : AppWidgetManager.getInstance(service).getAppWidgetIds(new ComponentName(service, classes[index]))) {
                wis.add(Integer.valueOf(ID));
            }
            index++;
        }
        int[] widgetIds = new int[wis.size()];
        int c = 0;
        for (Integer valueOf : wis) {
            widgetIds[c] = valueOf.intValue();
            c++;
        }
        // The explicit intent targets only SmallWidget, so that provider receives the ids of all
        // three classes.
        Intent update = new Intent(service, SmallWidget.class);
        update.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        update.putExtra("appWidgetIds", widgetIds);
        service.sendBroadcast(update);
    }
}
