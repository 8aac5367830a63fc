package unnamed;

import android.content.Context;
import android.content.Intent;

import com.valnevel.musicplayer.Application;

/**
 * Helper class for broadcasting play states to a scrobbler.
 *
 */
public class ScrobbleBroadcaster {

    /**
     * Holds the last track broadcast while scrobbling was on. A non-null track means one stop
     * broadcast is still owed once scrobbling is turned off.
     */
    public static String artist, album, track;
    public static int duration;

    public static void notifyPlayState(Context context, int state, String artist, String album, String track, int duration) {
        //update accessible track data for persisting across stops
        if (new ScrobbleSettings(context).getScrobbleMode() == 1) {
            ScrobbleBroadcaster.track = track;
            ScrobbleBroadcaster.artist = artist;
            ScrobbleBroadcaster.album = album;
            ScrobbleBroadcaster.duration = duration;
            broadcastState(context, state, artist, album, track, duration);
        } else if (ScrobbleBroadcaster.track != null) {
            //send a stop state to a scrobbler app if scrobbling has been turned off
            broadcastState(context, 3, ScrobbleBroadcaster.artist, ScrobbleBroadcaster.album, ScrobbleBroadcaster.track, ScrobbleBroadcaster.duration);
            // Cleared after the stop broadcast, so later calls with scrobbling off send nothing.
            ScrobbleBroadcaster.track = null;
            ScrobbleBroadcaster.artist = null;
            ScrobbleBroadcaster.album = null;
            ScrobbleBroadcaster.duration = 0;
        }
    }

    private static void broadcastState(Context context, int state, String artist, String album, String track, int duration) {
        //broadcast the play state for any app that needs it
        Intent playstateIntent = new Intent("com.adam.aslfms.notify.playstatechanged");
        playstateIntent.putExtra("state", state);
        playstateIntent.putExtra("app-name", Application.getAppName());
        playstateIntent.putExtra("app-package", Application.getContext().getPackageName());
        /* Optional extras */
        playstateIntent.putExtra("artist", artist);
        playstateIntent.putExtra("album", album);
        playstateIntent.putExtra("track", track);
        playstateIntent.putExtra("duration", duration);

        //send the broadcast
        context.sendBroadcast(playstateIntent);
    }

}
