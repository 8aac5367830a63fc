/*
 * Runs on the UI thread after AlbumArtLoader decodes a bitmap. It clears Glide's memory cache,
 * then shows the bitmap in the fragment's image view, or the launcher icon when the bitmap is
 * null.
 */
package unnamed;

import android.graphics.Bitmap;
import com.bumptech.glide.Glide;

import com.valnevel.musicplayer.R;

class AlbumArtBitmapSetter implements Runnable {

    final AlbumArtLoader loader;
    final Bitmap bitmap;

    AlbumArtBitmapSetter(AlbumArtLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Glide.get(loader.activity).clearMemory();
        // A fragment detached while the background load ran gets no image, and imageLoaded keeps
        // its old value.
        if (!loader.fragment.isAdded()) {
            System.out.println("FRAGMENT NOT ADDED");
        } else if (bitmap != null) {
            loader.fragment.albumArtView.setImageBitmap(bitmap);
            loader.fragment.imageLoaded = true;
        } else {
            loader.fragment.albumArtView.setImageDrawable(loader.fragment.getResources().getDrawable(R.drawable.ic_launcher));
            loader.fragment.imageLoaded = false;
        }
    }
}
