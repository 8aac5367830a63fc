package unnamed;

import android.net.Uri;

class AlbumArtUriSetter implements Runnable {

    final AlbumArtLoader loader;
    final Uri uri;

    AlbumArtUriSetter(AlbumArtLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Uses the size of the queue entry at this position and passes the current drawable. The
        // result goes to AlbumArtTarget, which checks that the fragment is still added.
        fk.a(loader.activity)
                .a(uri)
                .a(new ri(Long.toString(
                        loader.queue.getSizeAt(loader.fragment.position))))
                .a(loader.fragment.albumArtView.getDrawable())
                .a(750)
                .a(new AlbumArtTarget(this, loader.fragment.albumArtView));
    }
}
