/*
 * Glide target for an artist list image that shows the app launcher icon when a load fails, in
 * place of whatever error drawable Glide passes in. Successful loads are shown through the default
 * GlideDrawableImageViewTarget behaviour.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.R;

class ListArtistImageTarget extends GlideDrawableImageViewTarget{
    final ArtistImageLoader outer;
    final Context context;

    ListArtistImageTarget(ArtistImageLoader loader, ImageView tag, Context context) {
        super(tag);
        outer = loader;this.context = context;
    }

    @Override
    public void onResourceReady(GlideDrawable result, GlideAnimation exitAnimation) {
        super.onResourceReady(result, exitAnimation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The context is used only here, to fetch the fallback drawable handed to the superclass.
        super.onLoadFailed(e, context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
