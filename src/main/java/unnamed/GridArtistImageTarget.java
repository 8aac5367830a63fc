package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

/**
 * Grid artwork target.
 */
class GridArtistImageTarget extends ImageViewTarget {
    final ArtistImageLoader outer;
    final Context context;

    GridArtistImageTarget(ArtistImageLoader loader, ImageView tag, Context context) {
        super(tag);
        outer = loader;this.context = context;
    }
    @Override
    public void onResourceReady(ImageResource result, ImageAnimation exitAnimation) {
        super.onResourceReady(result, exitAnimation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // On failure it always shows the launcher icon, whatever error drawable was passed in.
        super.onLoadFailed(e, context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
