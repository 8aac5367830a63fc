/*
 * Glide target that shows the loaded album art in the given ImageView. When the palette type is 1
 * it also hands the loaded drawable to the album activity. On failure it shows the launcher icon
 * and hands over null instead.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.R;

public class AlbumCoverTarget extends GlideDrawableImageViewTarget {
        final Activity_Single_Album album;
        public AlbumCoverTarget(Activity_Single_Album album, ImageView imageView) {
            super(imageView);
            this.album = album;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation transition) {
            super.onResourceReady(resource, transition);
            // Other palette types leave the activity's stored art drawable untouched.
            if(album.themeSettings.getPaletteType() == 1) {
                album.setAlbumArtDrawable(resource);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // The launcher icon replaces whatever error drawable Glide passed in.
            super.onLoadFailed(e, album.getResources().getDrawable(R.drawable.ic_launcher));
            if(album.themeSettings.getPaletteType() == 1) {
                album.setAlbumArtDrawable(null);
            }
        }
    }
