/*
 * Starts Glide loads of an album art Uri on the UI thread, fed by BaseArtworkTask when the artwork
 * source setting is 3. The main image is loaded only for value 14, through BaseArtworkTarget; the
 * sliding panel image is always loaded, through BaseBackgroundTarget, and either target may pass
 * its result on to callApplyDrawableAsync.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import com.bumptech.glide.Glide;

import com.valnevel.musicplayer.Activities.Base_Activity;

class BaseArtworkLoadTask implements Runnable {

    final BaseArtworkTask artworkTask;
    final Uri uri;

    BaseArtworkLoadTask(BaseArtworkTask artworkTask, Uri uri) {
        this.artworkTask = artworkTask;
        this.uri = uri;
    }

    @Override
    public void run() {
        // The header is passed null first; the art Uri is loaded only into the two image views
        // below.
        Base_Activity.callLoadNavHeaderArt(artworkTask.activity, (Bitmap) null);
        // Display mode 14 loads into the main image. Any other mode reloads the pager's current
        // page, when the pager has built it, and empties the main image.
        if (artworkTask.activity.settings.getSwipeToSkip() == 14) {
            // The signature is the track's modification time, so Glide's cache key changes when
            // the file changes; using the current drawable as placeholder keeps the old art
            // visible during the 750 ms cross-fade.
            Glide.with(artworkTask.activity).load(uri)
                    .signature(new StringSignature(Long.toString(artworkTask.activity.musicService.getTrackDateModified())))
                    .placeholder(Base_Activity.getAlbumArtImage(artworkTask.activity).getDrawable())
                    .crossFade(750)
                    .into(new BaseArtworkTarget(this, Base_Activity.getAlbumArtImage(artworkTask.activity)));
        } else {
            if (Base_Activity.getPagerAdapter(artworkTask.activity) != null) {
                Base_Activity.getPagerAdapter(artworkTask.activity).updateCurrentFragment();
            }
            Base_Activity.getAlbumArtImage(artworkTask.activity).setImageBitmap(null);
            Base_Activity.getAlbumArtImage(artworkTask.activity).setImageDrawable(null);
        }
        Glide.with(artworkTask.activity).load(uri)
                .signature(new StringSignature(Long.toString(artworkTask.activity.musicService.getTrackDateModified())))
                .placeholder(Base_Activity.getAlbumArtSlidingPanel(artworkTask.activity).getDrawable())
                .crossFade(750)
                .into(new BaseBackgroundTarget(this, Base_Activity.getAlbumArtSlidingPanel(artworkTask.activity)));
    }
}
