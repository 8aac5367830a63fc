/*
 * Starts one album art load on the image view's first layout pass, then unregisters so later
 * passes start none.
 */
package unnamed;

import android.view.ViewTreeObserver;

class AlbumArtLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AlbumArtFragment fragment;

    AlbumArtLayoutListener(AlbumArtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.loadAlbumArt();
        fragment.albumArtView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
