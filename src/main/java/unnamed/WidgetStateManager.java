/*
 * Stores a song's details in a private SharedPreferences file and later rebuilds widget content
 * from them. saveState writes the album id, file path, titles and modification time. updateWidgets
 * starts a WidgetUpdateTask thread, which calls loadAlbumArt to fill albumArt and the three title
 * fields. WidgetViewUpdateTask then reads those fields on the main thread. Album art comes from
 * the MediaStore album-art URI when the artwork source setting is 3, otherwise from the saved
 * file's embedded tag, with the launcher icon as the last resort.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

public class WidgetStateManager {

    Context context;

    /**
     * The title fields are filled by loadAlbumArt and read by WidgetViewUpdateTask; they stay null
     * until loadAlbumArt has run once.
     */
    String songTitle;
    String artistTitle;
    String albumTitle;

    /**
     * Keeps its old value across calls: a failed load leaves the previous bitmap, and the launcher
     * icon fallback applies only while it is null.
     */
    android.graphics.Bitmap albumArt;

    private SharedPreferences prefs;

    public WidgetStateManager(Context context) {

        this.context = context;
        // Every read and write in this class goes through this one file, so key names must match
        // between saveState and the getters.
        prefs = context.getSharedPreferences("FILE_WIDGET_SETTINGS", Context.MODE_PRIVATE);
    }

    public void saveState(long albumId, String filePath, String songTitle, String albumTitle,
                          String artistTitle, long dateModified) {

        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("ALBUM_ID_KEY", albumId);
        editor.putString("FILE_PATH_KEY", filePath);
        editor.putString("SONG_TITLE_KEY", songTitle);
        editor.putString("ALBUM_TITLE_KEY", albumTitle);
        editor.putString("ARTIST_TITLE_KEY", artistTitle);
        // Stored as a string because it is read back as the signature when album art is loaded.
        editor.putString("DATE_MODIFIED_KEY", Long.toString(dateModified));

        // commit() blocks the calling thread until the values are written.
        editor.commit();
    }

    public void updateWidgets(AppWidgetManager widgetManager, int widgetIds[], int requestCode) {

        // The handler is bound to the main looper, so view updates posted from the worker thread
        // run on the UI thread.
        Handler handler = new Handler(this.context.getMainLooper());
        // The request code goes into a one-element array so the worker can increment it for each
        // widget; the caller's int is not changed.
        int[] codes = new int[] { requestCode };

        new Thread(new WidgetUpdateTask(this, widgetIds, codes, widgetManager, handler)).start();
    }

    /**
     * When nothing has been saved, the getters return album id 0, a null path (which skips
     * embedded-art loading), empty titles and "0" as the signature.
     */
    private long getAlbumId() {

        return prefs.getLong("ALBUM_ID_KEY", 0);
    }

    private String getFilePath() {

        return prefs.getString("FILE_PATH_KEY", null);
    }

    private String getSongTitle() {

        return prefs.getString("SONG_TITLE_KEY", "");
    }

    private String getAlbumTitle() {

        return prefs.getString("ALBUM_TITLE_KEY", "");
    }

    private String getArtistTitle() {

        return prefs.getString("ARTIST_TITLE_KEY", "");
    }

    private String getDateModified() {

        return prefs.getString("DATE_MODIFIED_KEY", "0");
    }

    /**
     * Always returns true, so WidgetUpdateTask always goes on to build the views. Glide's get()
     * blocks until decoding finishes, so this must run off the main thread, as WidgetUpdateTask
     * does.
     */
    final boolean loadAlbumArt() {

        ArtworkSettings artworkSettings = new ArtworkSettings(context);

        // The saved modification time becomes Glide's cache signature, so a changed value forces a
        // fresh load instead of a cached bitmap.
        if(artworkSettings.getArtworkSource() == 3) {

            try {

                UiUtils uiUtils = new UiUtils(context);
                Uri imageUri = uiUtils.getAlbumArtUri(getAlbumId());
                StringSignature key = new StringSignature(getDateModified());

                albumArt = (android.graphics.Bitmap) Glide.with(context).load(imageUri).
                        asBitmap().signature(key).into(500, 500).get();

            } catch (InterruptedException | ExecutionException | FileNotFoundException e) {

                //ignore
            }

        } else {

            String filePath = getFilePath();

            if(filePath != null) {

                // If the tag read fails, imageBytes stays an empty array and Glide is still asked
                // to decode it; the resulting failure is caught below and leaves albumArt as it
                // was.
                byte[] imageBytes = new byte[0];

                try {
                    imageBytes = Songs.readTagFromPath(filePath).getArtwork();
                } catch (OutOfMemoryError | IOException | CannotReadException | ReadOnlyFileException
                        | InvalidAudioFrameException | TagException e) {

                    e.printStackTrace();

                    // After an OutOfMemoryError or a read failure, a collection is requested
                    // before the decode is attempted.
                    System.gc();
                }

                try {

                    albumArt = (android.graphics.Bitmap)
                            Glide.with(context).load(imageBytes).asBitmap().into(500, 500).get();

                } catch (InterruptedException | ExecutionException | OutOfMemoryError e) {

                    e.printStackTrace();
                }
            }
        }

        if(albumArt == null) {

            // The launcher icon must be a bitmap drawable for this cast to succeed.
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher);
            albumArt = drawable.getBitmap();
        }

        // Titles are reloaded from preferences on every call, even when the art is unchanged.
        songTitle = getSongTitle();
        artistTitle = getArtistTitle();
        albumTitle = getAlbumTitle();

        return true;
    }
}
