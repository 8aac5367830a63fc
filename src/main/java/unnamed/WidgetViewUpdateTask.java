/*
 * Main-thread step that fills a prepared RemoteViews with the album art and titles held by the
 * WidgetStateManager, then pushes it to one widget. A play state of 1, 3 or -1 shows the pause
 * button and hides play; any other state does the reverse.
 */
package unnamed;

import android.view.View;
import android.widget.RemoteViews;

import com.valnevel.musicplayer.R;

class WidgetViewUpdateTask implements Runnable {

    final WidgetUpdateTask parent;
    final RemoteViews views;
    final int appWidgetId;

    WidgetViewUpdateTask(WidgetUpdateTask widgetUpdateTask, RemoteViews remoteViews, int widgetId) {

        this.parent = widgetUpdateTask;
        this.views = remoteViews;
        this.appWidgetId = widgetId;
    }

    @Override
    public void run() {

        views.setImageViewBitmap(R.id.imageView_widget_expanded, this.parent.widget.albumArt);

        views.setTextViewText(R.id.textView_widget_songtitle, this.parent.widget.songTitle);
        views.setTextViewText(R.id.textView_widget_albumtitle, this.parent.widget.albumTitle);
        views.setTextViewText(R.id.textView_widget_artisttitle, this.parent.widget.artistTitle);

        // Each branch hides one toggle button and shows the other, so exactly one of them is
        // visible afterwards.
        if (MusicPlayer.playState == 1 || MusicPlayer.playState == 3 ||
                        MusicPlayer.playState == -1) {

            views.setViewVisibility(R.id.button_widget_playtoggle, View.INVISIBLE);
            views.setViewVisibility(R.id.button_widget_pausetoggle, View.VISIBLE);

        } else {

            views.setViewVisibility(R.id.button_widget_pausetoggle, View.INVISIBLE);
            views.setViewVisibility(R.id.button_widget_playtoggle, View.VISIBLE);

        }

        parent.widgetManager.updateAppWidget(appWidgetId, views);
    }
}
