/*
 * Used only by the value 14 branch of BaseArtworkLoadTask; unlike BaseBackgroundTarget it does not
 * test getSwipeToSkip again, since it is created only there.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

/**
 * Target for the main album art. In theme mode 1 it passes the image, or null on failure, to
 * callApplyDrawableAsync.
 */
class BaseArtworkTarget extends GlideDrawableImageViewTarget {

    /**
     * Gives the callbacks the activity through the load task's BaseArtworkTask.
     */
    final BaseArtworkLoadTask loadTask;

    BaseArtworkTarget(BaseArtworkLoadTask loadTask, ImageView imageView) {
        super(imageView);
        this.loadTask = loadTask;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
        // The superclass puts the drawable into the image view and runs the animation.
        super.onResourceReady(resource, animation);
        if (loadTask.artworkTask.activity.themeSettings.getThemeMode() == 1) {
            Base_Activity.callApplyDrawableAsync(loadTask.artworkTask.activity, resource);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Glide's errorDrawable is ignored; the launcher icon is shown instead.
        super.onLoadFailed(e, loadTask.artworkTask.activity.getResources().getDrawable(R.drawable.ic_launcher));
        if (loadTask.artworkTask.activity.themeSettings.getThemeMode() == 1) {
            Base_Activity.callApplyDrawableAsync(loadTask.artworkTask.activity, (Drawable) null);
        }
    }
}
