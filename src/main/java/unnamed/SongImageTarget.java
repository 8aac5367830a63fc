/*
 * Glide target for a song row's album art that shows the launcher icon when loading fails.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.R;

class SongImageTarget extends GlideDrawableImageViewTarget {
    /**
     * Used only for its context, to fetch the fallback drawable.
     */
    final SongsAdapter adapter;

    SongImageTarget(SongsAdapter adapter, ImageView view) {
        super(view);

        this.adapter = adapter;

    }

    /**
     * Adds nothing to the base behaviour, so the loaded drawable is shown as usual.
     */
    @Override
    public void onResourceReady(GlideDrawable bitmap, GlideAnimation animation) {
        super.onResourceReady(bitmap, animation);
    }

    /**
     * Swaps the error drawable Glide passes for the launcher icon before the base class shows it.
     */
    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, adapter.context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
