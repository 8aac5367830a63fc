/*
 * Runs on a background thread, picks the album art source for the fragment's queue position and
 * posts the result to the UI thread. Source 3 yields a content URI for AlbumArtUriSetter to load
 * with Glide; any other source yields a bitmap decoded by the service for AlbumArtBitmapSetter.
 * The fields hold the fragment, queue, activity and service that those setters read back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.Services.Music_Service;

import java.io.FileNotFoundException;

class AlbumArtLoader implements Runnable {

    final AlbumArtFragment fragment;
    final ArtworkSettings artLoader;
    final UiUtils uriProvider;
    final Queue queue;
    final Base_Activity activity;
    final Music_Service service;


    AlbumArtLoader(AlbumArtFragment fragment, ArtworkSettings artLoader, UiUtils uriProvider,
                   Queue queue, Base_Activity activity, Music_Service service) {
        this.fragment = fragment;
        this.artLoader = artLoader;
        this.uriProvider = uriProvider;
        this.queue = queue;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public void run() {
        // Only source value 3 takes the URI path; every other value decodes a bitmap.
        if (artLoader.getArtworkSource() == 3) {
            Uri uri = null;
            try {
                uri = uriProvider.getAlbumArtUri(queue.getAlbumIdAt(fragment.position));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new AlbumArtUriSetter(this, uri));
        } else {
            // Decoding uses the view's measured size, which is why the fragment defers loading
            // until after layout.
            Bitmap bitmap = service.loadAlbumArt(fragment.albumArtView.getWidth(), fragment.albumArtView.getHeight(), fragment.position);
            activity.runOnUiThread(new AlbumArtBitmapSetter(this, bitmap));
        }
        System.gc();
    }
}
