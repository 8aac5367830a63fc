package unnamed;

import android.net.Uri;
import com.bumptech.glide.Glide;

class AlbumArtUriSetter implements Runnable {

    final AlbumArtLoader loader;
    final Uri uri;

    AlbumArtUriSetter(AlbumArtLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Uses the date modified of the entry at this position and passes the current drawable. The
        // result goes to AlbumArtTarget, which checks that the fragment is still added.
        Glide.with(loader.activity)
                .load(uri)
                .signature(new StringSignature(Long.toString(
                        loader.queue.getDateModifiedAt(loader.fragment.position))))
                .placeholder(loader.fragment.albumArtView.getDrawable())
                .crossFade(750)
                .into(new AlbumArtTarget(this, loader.fragment.albumArtView));
    }
}
