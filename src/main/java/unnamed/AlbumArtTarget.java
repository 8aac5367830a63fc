package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valnevel.musicplayer.R;

class AlbumArtTarget extends qv {

    final AlbumArtUriSetter setter;

    AlbumArtTarget(AlbumArtUriSetter setter, ImageView imageView) {
        super(imageView);
        this.setter = setter;
    }

    @Override
    public void a(nf resource, qk animation) {
        // The load can finish after the fragment is detached, so the image is applied only while
        // it is added.
        if (setter.loader.fragment.isAdded()) {
            super.a(resource, animation);
            setter.loader.fragment.imageLoaded = true;
        } else {
            System.out.println("FRAGMENT NOT ADDED");
            setter.loader.fragment.imageLoaded = false;
        }
    }

    @Override
    public void a(Exception e, Drawable fallback) {
        if (setter.loader.fragment.isAdded()) {
            super.a(e, setter.loader.fragment.getResources().getDrawable(R.drawable.ic_launcher));
        } else {
            System.out.println("FRAGMENT NOT ADDED");
        }
        // Set to true on every failure, whether or not the launcher icon fallback was shown.
        setter.loader.fragment.imageLoaded = true;
    }
}
