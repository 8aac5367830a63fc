/*
 * Glide target that applies a loaded drawable, or the failure fallback, to the album art view only
 * while the owning fragment is still added. It records the outcome in the fragment's imageLoaded
 * flag.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.R;

class AlbumArtTarget extends GlideDrawableImageViewTarget {

    final AlbumArtUriSetter setter;

    AlbumArtTarget(AlbumArtUriSetter setter, ImageView imageView) {
        super(imageView);
        this.setter = setter;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation animation) {
        if (setter.loader.fragment.isAdded()) {
            super.onResourceReady(resource, animation);
            setter.loader.fragment.imageLoaded = true;
        } else {
            System.out.println("FRAGMENT NOT ADDED");
            setter.loader.fragment.imageLoaded = false;
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable fallback) {
        if (setter.loader.fragment.isAdded()) {
            // The fallback Glide passes in is replaced by the launcher icon, matching the bitmap
            // path's null case.
            super.onLoadFailed(e, setter.loader.fragment.getResources().getDrawable(R.drawable.ic_launcher));
        } else {
            System.out.println("FRAGMENT NOT ADDED");
        }
        // This is set true even after a failure, so a failed URI load counts as loaded, unlike a
        // null bitmap.
        setter.loader.fragment.imageLoaded = true;
    }
}
