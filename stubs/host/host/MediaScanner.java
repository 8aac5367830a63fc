/*
 * Host side (Robolectric): stands in for the device's media scanner. Robolectric's MediaScannerConnection
 * only records the paths it is given; this shadow (robolectric.properties) scans each one into the media
 * provider stand-in, gives Robolectric's MediaPlayer the new files' durations, and then reports each path
 * and its content URI to the caller's listener, on the scanner's own thread, as Android's scanner does.
 */
package host;

import android.content.ContentProviderClient;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import hostprovider.MediaProviderStandIn;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        MediaProviderStandIn provider;
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(MediaStore.AUTHORITY)) {
            provider = (MediaProviderStandIn) client.getLocalContentProvider();
        }
        new Thread(() -> {
            Uri[] uris = new Uri[paths.length];
            for (int i = 0; i < paths.length; i++) uris[i] = provider.scanFile(new File(paths[i]));
            MusicLibrary.registerMediaInfo(context); // one pass over the library for all the new files
            for (int i = 0; callback != null && i < paths.length; i++) callback.onScanCompleted(paths[i], uris[i]);
        }, "MediaScanner").start();
    }
}
