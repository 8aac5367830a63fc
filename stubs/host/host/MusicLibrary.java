/*
 * Host side (Robolectric): stands in for the device's music library. It puts the sample music on the
 * emulated external storage, registers the media provider stand-in (hostprovider.MediaProviderStandIn)
 * under MediaStore's authority "media", scans the music folder into it, and gives Robolectric's
 * MediaPlayer the duration of every file it knows.
 */
package host;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import hostprovider.MediaProviderStandIn;

public final class MusicLibrary {

    private MusicLibrary() {
    }

    /** The music folder on the emulated external storage. */
    public static File musicFolder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
    }

    /**
     * Mounts the external storage, writes the sample music into the music folder when it holds
     * nothing, registers the provider, scans the folder and registers the MediaPlayer infos.
     */
    public static MediaProviderStandIn install(Context context) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = musicFolder();
        String[] names = folder.list();
        if (names == null || names.length == 0) SampleMusic.write(folder);
        MediaProviderStandIn provider = Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
        provider.scan(folder);
        registerMediaInfo(context);
        return provider;
    }

    /**
     * Gives ShadowMediaPlayer each known file's duration under the data sources the app may set: the
     * path, its file: URI (Uri.fromFile, as the queue builds it) and its content: URI. Call it again
     * after scanning more files.
     */
    public static void registerMediaInfo(Context context) {
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "duration"}, null, null, null);
        while (c.moveToNext()) {
            File file = new File(c.getString(1));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()), info);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + c.getLong(0)), info);
        }
        c.close();
    }
}
