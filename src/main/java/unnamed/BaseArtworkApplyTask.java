/*
 * Applies artwork decoded by BaseArtworkTask to the activity's views on the UI thread: the
 * navigation header, the main album art image and the sliding panel image, plus the theme drawable
 * when theme mode is 1. Which view gets which bitmap depends on whether getSwipeToSkip returns 14,
 * and null bitmaps fall back to the launcher icon or an empty image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

class BaseArtworkApplyTask implements Runnable {

    final BaseArtworkTask artworkTask;
    final Bitmap bitmap;
    final Bitmap mainBitmap;
    final Bitmap backgroundBitmap;

    BaseArtworkApplyTask(BaseArtworkTask artworkTask, Bitmap bitmap, Bitmap mainBitmap, Bitmap backgroundBitmap) {
        this.artworkTask = artworkTask;
        this.bitmap = bitmap;
        this.mainBitmap = mainBitmap;
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    public void run() {
        // Glide requires clearMemory on the main thread, which this posted task runs on; it drops
        // Glide's in-memory cache before the new bitmaps are shown.
        Glide.get(artworkTask.activity).clearMemory();
        // The header receives bitmap as is, null included.
        Base_Activity.callLoadNavHeaderArt(artworkTask.activity, bitmap);

        if (artworkTask.activity.settings.getSwipeToSkip() == 14) {
            if (mainBitmap != null) {
                Base_Activity.getAlbumArtImage(artworkTask.activity).setImageBitmap(mainBitmap);
                if (backgroundBitmap != null) {
                    Base_Activity.getAlbumArtSlidingPanel(artworkTask.activity).setImageBitmap(backgroundBitmap);
                }
                if (artworkTask.activity.themeSettings.getThemeMode() == 1) {
                    Base_Activity.callApplyDrawableAsync(artworkTask.activity, new BitmapDrawable(artworkTask.activity.getResources(), mainBitmap));
                }
            } else {
                // With no decoded art, both image views show the launcher icon and the theme
                // receives null.
                Base_Activity.getAlbumArtImage(artworkTask.activity).setImageDrawable(artworkTask.activity.getResources().getDrawable(R.drawable.ic_launcher));
                Base_Activity.getAlbumArtSlidingPanel(artworkTask.activity).setImageDrawable(artworkTask.activity.getResources().getDrawable(R.drawable.ic_launcher));
                if (artworkTask.activity.themeSettings.getThemeMode() == 1) {
                    Base_Activity.callApplyDrawableAsync(artworkTask.activity, (Drawable) null);
                }
            }
        } else {
            // For any value other than 14, both setters empty the main image and only the sliding
            // panel shows art.
            Base_Activity.getAlbumArtImage(artworkTask.activity).setImageBitmap(null);
            Base_Activity.getAlbumArtImage(artworkTask.activity).setImageDrawable(null);
            if (backgroundBitmap != null) {
                Base_Activity.getAlbumArtSlidingPanel(artworkTask.activity).setImageBitmap(backgroundBitmap);
            } else {
                Base_Activity.getAlbumArtSlidingPanel(artworkTask.activity).setImageDrawable(artworkTask.activity.getResources().getDrawable(R.drawable.ic_launcher));
            }
            if (artworkTask.activity.themeSettings.getThemeMode() == 1) {
                // backgroundBitmap may be null here; from BaseArtworkTask it is null exactly when
                // no art was decoded.
                Base_Activity.callApplyDrawableAsync(artworkTask.activity, new BitmapDrawable(artworkTask.activity.getResources(), backgroundBitmap));
            }
        }
    }
}
