/*
 * Glide target for the sliding panel image, created by BaseArtworkLoadTask on every load. It
 * forwards the loaded drawable, or null on failure, to callApplyDrawableAsync only when
 * getSwipeToSkip returns 13 and theme mode is 1; with 14 that role belongs to BaseArtworkTarget,
 * and with any other value neither target calls it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

class BaseBackgroundTarget extends GlideDrawableImageViewTarget {
    final BaseArtworkLoadTask loadTask;

    BaseBackgroundTarget(BaseArtworkLoadTask loadTask, ImageView imageView) {
        super(imageView);
        this.loadTask = loadTask;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
        super.onResourceReady(resource, animation);
        if (loadTask.artworkTask.activity.settings.getSwipeToSkip() == 13 &&
                loadTask.artworkTask.activity.themeSettings.getThemeMode() == 1) {
            Base_Activity.callApplyDrawableAsync(loadTask.artworkTask.activity, resource);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Any errorDrawable from Glide is replaced by the launcher icon.
        super.onLoadFailed(e, loadTask.artworkTask.activity.getResources().getDrawable(R.drawable.ic_launcher));
        if (loadTask.artworkTask.activity.settings.getSwipeToSkip() == 13 &&
                loadTask.artworkTask.activity.themeSettings.getThemeMode() == 1) {
            Base_Activity.callApplyDrawableAsync(loadTask.artworkTask.activity, (Drawable) null);
        }
    }
}
