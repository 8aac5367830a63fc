/*
 * A Glide target that draws an album's grid artwork into its ImageView. When the load fails, it
 * shows the launcher icon instead of whatever error drawable Glide passes in.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.R;

class GridArtworkTarget extends GlideDrawableImageViewTarget {
    final AlbumsAdapterArtLoader loader;
    final Context context;

    GridArtworkTarget(AlbumsAdapterArtLoader loader, ImageView view, Context context) {
        super(view);
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onResourceReady(GlideDrawable imageResource, GlideAnimation imageAnimation) {
        // Passes straight to the base class, which sets the drawable on the view and runs the
        // cross-fade.
        super.onResourceReady(imageResource, imageAnimation);
    }

    // Falls back to the launcher icon when the artwork cannot be loaded
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The errorDrawable argument is replaced by the launcher icon, loaded from the stored
        // context.
        super.onLoadFailed(e, context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
