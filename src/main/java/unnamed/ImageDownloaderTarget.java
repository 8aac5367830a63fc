package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

/**
 * Load target that shows the launcher icon whenever a load fails.
 */
class ImageDownloaderTarget extends ImageLoadTarget
{
    final ImageDownloaderAdapter adapter;

    ImageDownloaderTarget(ImageDownloaderAdapter adapter, ImageView view)
    {
        super(view);
        this.adapter=adapter;
    }

    @Override
    public void onResourceReady(ImageResource imageResource, ImageAnimation imageAnimation)
    {
        super.onResourceReady(imageResource, imageAnimation);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable)
    {
        // The drawable passed in is ignored, and the launcher icon is shown instead.
        super.onLoadFailed(exception, adapter.context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
