/*
 * Checks the media library that MusicLibrary.install builds from the sample music folder: the
 * song, album and genre lists, album art, file URIs, playlist members and the durations
 * MediaPlayer reads. Queries go through the application's ContentResolver with the orders
 * SortSettings supplies, and rows flattens each result to text so a whole list compares in one
 * assertion.
 */
package host;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import unnamed.MediaUriResolver;
import unnamed.PlaylistLoader;
import unnamed.SortSettings;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so every query sees the installed library.
        MusicLibrary.install(context);
    }

    private String rows(Uri uri, String[] projection, String selection, String[] args, String order) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = context.getContentResolver().query(uri, projection, selection, args, order)) {
            while (c.moveToNext()) {
                // Columns are joined with | and each row ends in a newline; a NULL column comes
                // back as a null String and is written as "null", as the album_artist values of
                // Mira Sol's songs show.
                for (int i = 0; i < projection.length; i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
                out.append('\n');
            }
        }
        return out.toString();
    }

    /** The library lists hold the sample files' tags, queried as Songs, AlbumList and GenreList query them. */
    @Test
    public void listsTheTagsOfTheMusicFolder() throws Exception {
        SortSettings sort = new SortSettings(context);
        // Rows come in title order under the default songs sort, and album_artist is set only on
        // The Lanterns' files.
        assertEquals("Blue Hour|Mira Sol|Glass Garden|1|2019|null\n"
                        + "First Snow|Mira Sol|Winter Songs|1|2021|null\n"
                        + "Low Tide|The Lanterns|Harbour Lights|1|2014|The Lanterns\n"
                        + "Night Ferry|The Lanterns|Harbour Lights|3|2014|The Lanterns\n"
                        + "Quiet Rooms|Mira Sol|Glass Garden|2|2019|null\n"
                        + "Signal Fire|The Lanterns|Harbour Lights|2|2014|The Lanterns\n",
                rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{"title", "artist", "album", "track", "year", "album_artist"}, null, null, sort.getSongsSort()));
        // numsongs counts each album's files: Glass Garden has Blue Hour and Quiet Rooms, Harbour
        // Lights has three songs and Winter Songs one.
        assertEquals("Glass Garden|Mira Sol|2|2019\nHarbour Lights|The Lanterns|3|2014\nWinter Songs|Mira Sol|1|2021\n",
                rows(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String[]{"album", "artist", "numsongs", "maxyear"}, null, null, sort.getAlbumsSort()));
        assertEquals("Ambient\nJazz\nRock\n", rows(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{"name"}, null, null, sort.getGenresSort()));

        // The album with a cover in one of its files has that cover as its album art
        String albumId = rows(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "album=?",
                new String[]{"Harbour Lights"}, null).trim();
        try (InputStream art = context.getContentResolver().openInputStream(
                Uri.parse("content://media/external/audio/albumart/" + albumId))) {
            // The first four bytes, read most significant first into one int, must equal a fixed
            // image signature.
            assertEquals(0x89504E47, (art.read() << 24) | (art.read() << 16) | (art.read() << 8) | art.read());
        }
        File song = new File(MusicLibrary.musicFolder(), "Mira Sol/Glass Garden/02 Quiet Rooms.mp3");
        // The URI ends in a generated row id, which is stripped so only the prefix is compared.
        assertEquals("content://media/external/file/", MediaUriResolver.getOrInsertMediaUri(context,
                song.getAbsolutePath()).toString().replaceAll("\\d+$", ""));
    }

    /** A new playlist is found by date added; moving a member keeps the play order numbers. */
    @Test
    public void playlistMembersMove() {
        ContentValues name = new ContentValues();
        name.put("name", "Mix");
        context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name);
        PlaylistLoader playlists = new PlaylistLoader(context, "date_added");
        // Sorted by date_added, the last index is the newest playlist, the one just inserted.
        long playlist = playlists.getId(playlists.getNameCount() - 1);
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlist);
        // Songs in _id order; the first three become members with play orders 1 to 3.
        String[] ids = rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, "_id").split("\n");
        for (int i = 0; i < 3; i++) {
            ContentValues member = new ContentValues();
            member.put("audio_id", ids[i]);
            member.put("play_order", i + 1);
            context.getContentResolver().insert(members, member);
        }
        // Going by the expected result, the members start as Blue Hour 1, Quiet Rooms 2, First
        // Snow 3; moving position 0 to 2 shifts the other two up, puts Blue Hour last, and numbers
        // play_order 1 to 3 again.
        MediaStore.Audio.Playlists.Members.moveItem(context.getContentResolver(), playlist, 0, 2);
        assertEquals("Quiet Rooms|1\nFirst Snow|2\nBlue Hour|3\n",
                rows(members, new String[]{"title", "play_order"}, null, null, new SortSettings(context).getPlaylistSort()));
    }

    /** Robolectric's MediaPlayer plays a scanned file for the duration read from it. */
    @Test
    public void mediaPlayerKnowsTheFileDuration() throws Exception {
        File song = new File(MusicLibrary.musicFolder(), "The Lanterns/Harbour Lights/02 Signal Fire.mp3");
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(context, Uri.fromFile(song));
        player.prepare();
        assertEquals(3004, player.getDuration()); // 115 frames of 1152 samples at 44.1 kHz
        // The duration the scan stored for this file equals the one the player reads from it.
        assertEquals("3004", rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"duration"}, "_data=?",
                new String[]{song.getAbsolutePath()}, null).trim());
        player.release();
    }
}
