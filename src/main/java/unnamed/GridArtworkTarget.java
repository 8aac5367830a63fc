package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

/**
 * Successful loads reach the superclass unchanged. On failure the supplied error drawable is
 * replaced, whatever it was.
 */
class GridArtworkTarget extends qv {
    final AlbumArtLoader2 loader;
    final Context context;

    GridArtworkTarget(AlbumArtLoader2 loader, ImageView view, Context context) {
        super(view);
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void a(nf imageResource, qk imageAnimation) {
        super.a(imageResource, imageAnimation);
    }

    // Falls back to the launcher icon when the artwork cannot be loaded
    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
