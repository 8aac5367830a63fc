/*
 * Refreshes the current song and its artwork, then posts the results to the UI thread. It rebuilds
 * the current queue entry from a Songs query on its path, posts the title, artist and album text,
 * then either resolves an art Uri for Glide (artwork source 3) or decodes a bitmap sized to the
 * main image and posts BaseArtworkApplyTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;

import java.io.FileNotFoundException;

public class BaseArtworkTask implements Runnable {

    final Base_Activity activity;

    public BaseArtworkTask(Base_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Queue queue = activity.musicService.getQueue();
        try {
            // Failures are printed and ignored; the text and art below still use the service's
            // current track.
            queue.replaceSong(new Songs(activity, "_data", new String[]{queue.getCurrentPath()}, null), queue.getSongIndexAt(queue.getPosition()), 0);
        } catch (Exception e) {
            e.printStackTrace();

        }

        final String title = activity.musicService.getTrackTitle();
        final String artist = activity.musicService.getTrackArtist();
        final String album = activity.musicService.getTrackAlbum();
        activity.runOnUiThread(new BaseTextUpdateTask(this, title, artist, album));

        if (activity.appearance.getArtworkSource() == 3) {
            Uri uri = null;
            try {
                uri = Base_Activity.getColorUtils(activity).getAlbumArtUri(activity.musicService.getTrackAlbumId());
            } catch (FileNotFoundException e) {
                // On failure uri stays null and the load task is still posted.
                e.printStackTrace();
            }
            activity.runOnUiThread(new BaseArtworkLoadTask(this, uri));
        } else {
            Bitmap bitmap = activity.musicService.getAlbumArt(Base_Activity.getAlbumArtImage(activity).getWidth(), Base_Activity.getAlbumArtImage(activity).getHeight());
            Bitmap outBitmap = null;
            if (bitmap != null) {
                // createScaledBitmap rejects a width or height of 0, so the sliding panel must
                // already be laid out.
                outBitmap = Bitmap.createScaledBitmap(bitmap, Base_Activity.getAlbumArtSlidingPanel(activity).getWidth(), Base_Activity.getAlbumArtSlidingPanel(activity).getHeight(), true);
            }
            activity.runOnUiThread(new BaseArtworkApplyTask(this, bitmap, bitmap, outBitmap));
        }
        System.gc();
    }
}
