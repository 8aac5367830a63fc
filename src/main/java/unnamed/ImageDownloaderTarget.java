/*
 * A Glide view target that shows loaded images as usual. When a load fails it puts the launcher
 * icon in the view instead of Glide's own error drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.R;

class ImageDownloaderTarget extends GlideDrawableImageViewTarget
{
    final ImageDownloaderAdapter adapter;

    ImageDownloaderTarget(ImageDownloaderAdapter adapter, ImageView view)
    {
        super(view);
        this.adapter=adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable imageResource, GlideAnimation imageAnimation)
    {
        super.onResourceReady(imageResource, imageAnimation);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable)
    {
        // The incoming error drawable is discarded, and the launcher icon is fetched from the
        // adapter's context instead.
        super.onLoadFailed(exception, adapter.context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
