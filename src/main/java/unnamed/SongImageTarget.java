package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

/**
 * Art target for a song row. On failure it always shows the launcher icon, ignoring the drawable
 * it was given.
 */
class SongImageTarget extends BaseImageTarget {
    final SongsAdapter adapter;

    SongImageTarget(SongsAdapter adapter, ImageView view) {
        super(view);

        this.adapter = adapter;

    }

    @Override
    public void onResourceReady(ImageResource bitmap, ImageAnimation animation) {
        super.onResourceReady(bitmap, animation);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, adapter.context.getResources().getDrawable(R.drawable.ic_launcher));
    }
}
