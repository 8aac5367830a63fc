/*
 * Builds and posts the playback notification, using RemoteViews for the collapsed and expanded
 * layouts. Callers set the title, artist and album art first, then call showNotification. That
 * method builds the collapsed view, wraps it in a NotificationCompat builder, attaches the
 * expanded view from createExpandedView and posts the result under id 1. Both views show the same
 * art and text, swap the play and pause buttons according to isPlaying, and wire each button to a
 * PendingIntent that starts Music_Service with an action code. Layout choice and button colouring
 * come from CallPauseSettings.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.NotificationCompat;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.RemoteViews;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

public class PlayerNotification {

    Context context;
    private String songTitle;
    private String artistTitle;
    /**
     * setAlbumArt never stores null here; the field is null only until setAlbumArt is first
     * called.
     */
    private Bitmap albumArt;
    /**
     * Holds the builder from the most recent showNotification call.
     */
    NotificationCompat.Builder builder;
    /**
     * Source of the alt-layout choice and the coloured-buttons setting read by both view builders.
     */
    CallPauseSettings playbackState;

    public PlayerNotification(Context context) {
        this.context = context;
        playbackState = new CallPauseSettings(context);
    }

    /**
     * Builds the expanded view. getAltNotificationLayout() == 0 picks the standard layout and any
     * other value picks the alt layout. The color image is set only when
     * getColouredNotificationButtons() == 3 and getAltNotificationLayout() == 1.
     */
    public RemoteViews createExpandedView(boolean isPlaying) {
        int layout_id;
        if (playbackState.getAltNotificationLayout()==0) {
            layout_id = R.layout.notification_expanded_widget;
        }
        else {
            layout_id = R.layout.notification_expanded_widget_alt;
        }
        // The same view ids are filled in whichever layout is chosen.
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), layout_id);

        // update the album art and song title
        notificationView.setImageViewBitmap(R.id.imageView_notification_expanded, albumArt);
        notificationView.setTextViewText(R.id.textView_notification_songtitle, songTitle);
        notificationView.setTextViewText(R.id.textView_notification_artisttitle, artistTitle);

        if (playbackState.getColouredNotificationButtons()==3 && playbackState.getAltNotificationLayout()==1) {
            // color buttons
            Bitmap buttonColorImage = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(buttonColorImage);
            // Fallback tint, used when there is no album art or the palette yields no matching
            // swatch.
            int accentColor = context.getResources().getColor(R.color.dark_colorPlayerBar);
            if (albumArt != null) {
                Palette palette = Palette.from(albumArt).generate();
                // Each palette getter returns its swatch colour, or its argument when that swatch
                // is missing, so the nesting forms a preference chain. With theme 1 the order is
                // muted, vibrant, dark vibrant, then the default; otherwise it is vibrant, dark
                // vibrant, muted, then the default.
                if (new ThemePreferences(context).getTheme() == 1) {
                    accentColor = palette.getMutedColor(palette.getVibrantColor(palette.getDarkVibrantColor(accentColor)));
                } else {
                    accentColor = palette.getVibrantColor(palette.getDarkVibrantColor(palette.getMutedColor(accentColor)));
                }
                // Without album art the bitmap is never filled; a new ARGB_8888 bitmap starts
                // fully transparent, and that blank image is still set.
                buttonColorImage.eraseColor(accentColor);
            }
            notificationView.setImageViewBitmap(R.id.imageView_color, buttonColorImage);
        }
        // Each intent starts Music_Service with an EXPANDED_NOTIFICATION_KEY extra: 0 for the
        // play/pause toggle, 1 for next, 2 for previous, 3 for close.
        Intent play = new Intent(context, Music_Service.class);
        play.putExtra("EXPANDED_NOTIFICATION_KEY", 0);
        Intent next = new Intent(context, Music_Service.class);
        next.putExtra("EXPANDED_NOTIFICATION_KEY", 1);
        Intent previous = new Intent(context, Music_Service.class);
        previous.putExtra("EXPANDED_NOTIFICATION_KEY", 2);
        Intent close = new Intent(context, Music_Service.class);
        close.putExtra("EXPANDED_NOTIFICATION_KEY", 3);
        // Only one of the two toggle buttons is visible at a time; both send code 0.
        if (isPlaying) {
            notificationView.setViewVisibility(R.id.button_notification_playtoggle, View.INVISIBLE);
            notificationView.setViewVisibility(R.id.button_notification_pausetoggle, View.VISIBLE);
        }
        else {
            notificationView.setViewVisibility(R.id.button_notification_playtoggle, View.VISIBLE);
            notificationView.setViewVisibility(R.id.button_notification_pausetoggle, View.INVISIBLE);
        }
        // PendingIntent treats intents to the same component that differ only in extras as equal,
        // so distinct request codes 0 to 4 keep five separate PendingIntents. With a shared code,
        // FLAG_UPDATE_CURRENT would overwrite the extras, and every button would send the last
        // code.
        notificationView.setOnClickPendingIntent(R.id.button_notification_playtoggle, PendingIntent
                .getService(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.button_notification_pausetoggle, PendingIntent
                .getService(context, 4, play, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.button_notification_next, PendingIntent
                .getService(context, 1, next, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.button_notification_previous, PendingIntent
                .getService(context, 2, previous, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.button_notification_close, PendingIntent
                .getService(context, 3, close, PendingIntent.FLAG_UPDATE_CURRENT));
        return notificationView;
    }

    public Notification showNotification(boolean isPlaying) {
        // The collapsed view always uses notification_normal_widget; only the expanded view has an
        // alt layout.
        RemoteViews notificationNormalView = new RemoteViews(context.getPackageName(), R.layout.notification_normal_widget);

        notificationNormalView.setImageViewBitmap(R.id.imageView_notification_expanded, albumArt);
        notificationNormalView.setTextViewText(R.id.textView_notification_songtitle, songTitle);
        notificationNormalView.setTextViewText(R.id.textView_notification_artisttitle, artistTitle);

        // color buttons
        Bitmap buttonColorImage = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buttonColorImage);
        // Same default colour and palette preference chain as in createExpandedView.
        int accentColor = context.getResources().getColor(R.color.dark_colorPlayerBar);

        // Unlike the expanded view, the collapsed view checks only
        // getColouredNotificationButtons(), not getAltNotificationLayout().
        if (playbackState.getColouredNotificationButtons()==3) {
            if (albumArt != null) {
                Palette palette = Palette.from(albumArt).generate();
                if (new ThemePreferences(context).getTheme() == 1) {
                    accentColor = palette.getMutedColor(palette.getVibrantColor(palette.getDarkVibrantColor(accentColor)));
                } else {
                    accentColor = palette.getVibrantColor(palette.getDarkVibrantColor(palette.getMutedColor(accentColor)));
                }
                buttonColorImage.eraseColor(accentColor);
            }
            notificationNormalView.setImageViewBitmap(R.id.imageView_color, buttonColorImage);
        }
        Intent play = new Intent(context, Music_Service.class);
        play.putExtra("EXPANDED_NOTIFICATION_KEY", 0);
        Intent next = new Intent(context, Music_Service.class);
        next.putExtra("EXPANDED_NOTIFICATION_KEY", 1);
        Intent previous = new Intent(context, Music_Service.class);
        previous.putExtra("EXPANDED_NOTIFICATION_KEY", 2);
        Intent close = new Intent(context, Music_Service.class);
        close.putExtra("EXPANDED_NOTIFICATION_KEY", 3);
        if (isPlaying) {
            notificationNormalView.setViewVisibility(R.id.button_notification_playtoggle, View.INVISIBLE);
            notificationNormalView.setViewVisibility(R.id.button_notification_pausetoggle, View.VISIBLE);
        }
        else {
            notificationNormalView.setViewVisibility(R.id.button_notification_playtoggle, View.VISIBLE);
            notificationNormalView.setViewVisibility(R.id.button_notification_pausetoggle, View.INVISIBLE);
        }
        // Same request codes as the expanded view, so both views share the same PendingIntents and
        // refresh their extras.
        notificationNormalView.setOnClickPendingIntent(R.id.button_notification_playtoggle, PendingIntent
                .getService(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationNormalView.setOnClickPendingIntent(R.id.button_notification_pausetoggle, PendingIntent
                .getService(context, 4, play, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationNormalView.setOnClickPendingIntent(R.id.button_notification_next, PendingIntent
                .getService(context, 1, next, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationNormalView.setOnClickPendingIntent(R.id.button_notification_previous, PendingIntent
                .getService(context, 2, previous, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationNormalView.setOnClickPendingIntent(R.id.button_notification_close, PendingIntent
                .getService(context, 3, close, PendingIntent.FLAG_UPDATE_CURRENT));

        // Tapping the notification body opens the main activity. CLEAR_TOP with SINGLE_TOP reuses
        // a running instance at the top instead of stacking a new one. Request code 6 with
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that uses that code.
        Intent intent = new Intent(context, Activity_Main_ViewPager.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 6, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The collapsed layout is the custom content; setWhen(0) fixes the timestamp and
        // PRIORITY_MAX ranks the notification as high as possible.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContent(notificationNormalView)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        notification=builder.build();
        // The expanded view is attached after build() by assigning bigContentView on the built
        // Notification.
        RemoteViews expandedNotification = createExpandedView(isPlaying);
        notification.bigContentView = expandedNotification;

        // Posting under the fixed id 1 replaces the previous player notification instead of adding
        // another; the same Notification is returned to the caller.
        notificationManager.notify(1, notification);
        return notification;
    }




    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public void setArtistTitle(String artistTitle) {
        this.artistTitle = artistTitle;
    }

    /**
     * A null bitmap is replaced by the decoded launcher icon, so after this call both views always
     * receive an image.
     */
    public void setAlbumArt(Bitmap albumArt) {
        if (albumArt==null) {
            albumArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        this.albumArt = albumArt;
    }
}
