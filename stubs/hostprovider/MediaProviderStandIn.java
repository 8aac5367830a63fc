/*
 * Stands in for Android's media provider (MediaStore, authority "media"), which the Robolectric host
 * lacks. It answers the URIs the app uses: audio media, albums, artists (and an artist's albums),
 * genres and their members, playlists and their members (insert, rename, delete, move), album art
 * and files. An SQLite database holds tables and views shaped like MediaStore's, so the projections,
 * selections and sort orders the app passes run as written. scan() fills it from real files: each
 * file's tags and duration are read with jaudiotagger. Host code registers it (host.MusicLibrary).
 */
package hostprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.reference.GenreTypes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProviderStandIn extends ContentProvider {

    private static final int AUDIO = 0, AUDIO_ID = 1, ALBUMS = 2, ALBUM_ID = 3, ARTISTS = 4, ARTIST_ID = 5,
            ARTIST_ALBUMS = 6, GENRES = 7, GENRE_ID = 8, GENRE_MEMBERS = 9, PLAYLISTS = 10, PLAYLIST_ID = 11,
            PLAYLIST_MEMBERS = 12, PLAYLIST_MEMBER_ID = 13, FILES = 14, FILE_ID = 15, ALBUM_ART = 16;

    /** Per URI kind: the table or view it reads, its own condition on the URI's numbers, its default order. */
    private static final String[] TABLE = {"audio", "audio", "album_info", "album_info", "artist_info",
            "artist_info", "album_info", "genre_info", "genre_info", "genre_members", "audio_playlists",
            "audio_playlists", "playlist_members", "playlist_members", "files", "files"};
    private static final String[] WHERE = {null, "_id=?", null, "_id=?", null, "_id=?",
            "_id IN (SELECT album_id FROM files WHERE media_type=2 AND artist_id=?)", null, "_id=?",
            "genre_id=?", null, "_id=?", "playlist_id=?", "playlist_id=? AND _id=?", null, "_id=?"};
    private static final String[] ORDER = {"title_key", null, "album_key", null, "artist_key", null,
            "album_key", "name", null, "title_key", "name", null, "play_order", null, null, null};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"audio/media", "audio/media/#", "audio/albums", "audio/albums/#", "audio/artists",
                "audio/artists/#", "audio/artists/#/albums", "audio/genres", "audio/genres/#",
                "audio/genres/#/members", "audio/playlists", "audio/playlists/#", "audio/playlists/#/members",
                "audio/playlists/#/members/#", "file", "file/#", "audio/albumart/#"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(MediaStore.AUTHORITY, "*/" + paths[i], i);
        }
    }

    /**
     * title_key, artist_key and album_key here are plain lower() of the text, so they sort and
     * compare case-insensitively by the raw string. On a device, Android's media provider fills
     * these key columns with collation keys from MediaStore.Audio.keyFor. Those keys ignore
     * leading articles such as "The" and some punctuation, so sort orders can differ.
     */
    private static final String AUDIO_COLUMNS = "f._data AS _data, f._display_name AS _display_name, "
            + "f._size AS _size, f.mime_type AS mime_type, f.date_added AS date_added, "
            + "f.date_modified AS date_modified, f.title AS title, lower(f.title) AS title_key, "
            + "f.duration AS duration, f.artist_id AS artist_id, r.artist AS artist, lower(r.artist) AS artist_key, "
            + "f.composer AS composer, f.album_id AS album_id, a.album AS album, lower(a.album) AS album_key, "
            + "f.album_artist AS album_artist, f.track AS track, f.year AS year, f.genre AS genre, "
            + "f.is_music AS is_music, f.bookmark AS bookmark";
    private static final String AUDIO_JOINS = " LEFT JOIN artists r ON r._id = f.artist_id"
            + " LEFT JOIN albums a ON a._id = f.album_id";
    private static final String[] SCHEMA = {
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0, date_added INTEGER,"
                    + " date_modified INTEGER, title TEXT, duration INTEGER, artist_id INTEGER, album_id INTEGER,"
                    + " album_artist TEXT, composer TEXT, track INTEGER, year INTEGER, genre TEXT,"
                    + " is_music INTEGER DEFAULT 0, bookmark INTEGER)",
            "CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT)",
            // album_group keeps albums of the same name apart: the album artist, else the folder
            "CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, album_group TEXT,"
                    + " artist TEXT, artist_id INTEGER, album_art TEXT)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            "CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER)",
            "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                    + " playlist_id INTEGER, play_order INTEGER)",
            "CREATE VIEW audio AS SELECT f._id AS _id, " + AUDIO_COLUMNS + " FROM files f" + AUDIO_JOINS
                    + " WHERE f.media_type = 2",
            "CREATE VIEW genre_members AS SELECT f._id AS _id, f._id AS audio_id, g.genre_id AS genre_id, "
                    + AUDIO_COLUMNS + " FROM audio_genres_map g JOIN files f ON f._id = g.audio_id" + AUDIO_JOINS,
            "CREATE VIEW playlist_members AS SELECT m._id AS _id, m.audio_id AS audio_id,"
                    + " m.playlist_id AS playlist_id, m.play_order AS play_order, " + AUDIO_COLUMNS
                    + " FROM audio_playlists_map m JOIN files f ON f._id = m.audio_id" + AUDIO_JOINS,
            "CREATE VIEW album_info AS SELECT a._id AS _id, a._id AS album_id, a.album AS album,"
                    + " lower(a.album) AS album_key, a.artist AS artist, a.artist_id AS artist_id,"
                    + " a.album_art AS album_art, COUNT(f._id) AS numsongs, MIN(f.year) AS minyear,"
                    + " MAX(f.year) AS maxyear FROM albums a JOIN files f ON f.album_id = a._id AND f.media_type = 2"
                    + " GROUP BY a._id",
            "CREATE VIEW artist_info AS SELECT r._id AS _id, r.artist AS artist, lower(r.artist) AS artist_key,"
                    + " COUNT(DISTINCT f.album_id) AS number_of_albums, COUNT(f._id) AS number_of_tracks"
                    + " FROM artists r JOIN files f ON f.artist_id = r._id AND f.media_type = 2 GROUP BY r._id",
            "CREATE VIEW genre_info AS SELECT _id, name FROM genres"
                    + " WHERE _id IN (SELECT genre_id FROM audio_genres_map)",
    };

    /** jaudiotagger logs every read, and on Java 9+ a failed buffer unmapping it can do without. */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAGGER_LOG.setLevel(Level.OFF);
    }

    private static final Pattern NUMBER = Pattern.compile("^\\s*\\(?(\\d+)");
    private static final Pattern GENRE_NUMBER = Pattern.compile("^\\(?(\\d+)\\)?$");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The tables live in an in-memory SQLite database, so every row, playlist and id is lost
        // with the provider instance. On a device, Android's media provider keeps its database on
        // disk across runs.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) throw new IllegalArgumentException("Unknown URI " + uri);
        return match;
    }

    /** The URI's numbers (playlist id, member id, ...) in order: the arguments of its WHERE. */
    private static String[] ids(Uri uri) {
        List<String> ids = new ArrayList<>();
        for (String segment : uri.getPathSegments()) {
            if (TextUtils.isDigitsOnly(segment)) ids.add(segment);
        }
        return ids.toArray(new String[0]);
    }

    private static String and(String own, String selection) {
        if (TextUtils.isEmpty(selection)) return own;
        return own == null ? selection : "(" + own + ") AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        String[] own = ids(uri);
        if (selectionArgs == null) return own;
        String[] all = Arrays.copyOf(own, own.length + selectionArgs.length);
        System.arraycopy(selectionArgs, 0, all, own.length, selectionArgs.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        if (match == ALBUM_ART) throw new IllegalArgumentException("Album art is read with openFile: " + uri);
        Cursor cursor = db.query(TABLE[match], projection, and(WHERE[match], selection), args(uri, selectionArgs),
                null, null, sortOrder != null ? sortOrder : ORDER[match]);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        String table;
        if (match == PLAYLISTS) {
            table = "audio_playlists";
            if (!row.containsKey("date_added")) row.put("date_added", now);
            if (!row.containsKey("date_modified")) row.put("date_modified", now);
        } else if (match == PLAYLIST_MEMBERS) {
            table = "audio_playlists_map";
            row.put("playlist_id", ids(uri)[0]);
        } else if (match == FILES) {
            table = "files";
            if (!row.containsKey("date_added")) row.put("date_added", now);
        } else {
            // Insert accepts only three URIs here: playlists, a playlist's members and file. Any
            // other URI, audio/media or genres included, throws UnsupportedOperationException.
            // Android's media provider accepts more of these inserts.
            throw new UnsupportedOperationException("insert " + uri);
        }
        long id = db.insert(table, null, row);
        if (id < 0) return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count;
        if (match == PLAYLIST_MEMBER_ID && "true".equals(uri.getQueryParameter("move"))) {
            // MediaStore.Audio.Playlists.Members.moveItem: members/<from position>?move=true, play_order = to
            String[] ids = ids(uri);
            count = move(ids[0], Integer.parseInt(ids[1]), values.getAsInteger("play_order"));
        } else if (match == PLAYLISTS || match == PLAYLIST_ID) {
            count = db.update("audio_playlists", values, and(WHERE[match], selection), args(uri, selectionArgs));
        } else if (match == PLAYLIST_MEMBERS || match == PLAYLIST_MEMBER_ID) {
            count = db.update("audio_playlists_map", values, and(WHERE[match], selection), args(uri, selectionArgs));
        } else {
            // Update changes only playlist rows and playlist members. Audio media, file, album and
            // genre URIs throw UnsupportedOperationException here, while Android's media provider
            // lets callers update media rows such as audio/media/#.
            throw new UnsupportedOperationException("update " + uri);
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    /** Moves the member at position from (in play order) to position to; the play orders keep their values. */
    private int move(String playlistId, int from, int to) {
        List<Long> ids = new ArrayList<>();
        List<Long> orders = new ArrayList<>();
        Cursor c = db.query("audio_playlists_map", new String[]{"_id", "play_order"}, "playlist_id=?",
                new String[]{playlistId}, null, null, "play_order");
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
            orders.add(c.getLong(1));
        }
        c.close();
        if (from == to || from < 0 || to < 0 || from >= ids.size() || to >= ids.size()) return 0;
        ids.add(to, ids.remove(from));
        db.beginTransaction();
        try {
            for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
                ContentValues v = new ContentValues();
                v.put("play_order", orders.get(i));
                db.update("audio_playlists_map", v, "_id=?", new String[]{ids.get(i).toString()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return Math.abs(to - from) + 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        String where = and(WHERE[match], selection);
        String[] args = args(uri, selectionArgs);
        int count;
        if (match == AUDIO || match == AUDIO_ID || match == FILES || match == FILE_ID) {
            // As on a device, a media row's file goes with it.
            List<String> ids = new ArrayList<>();
            Cursor c = db.query(TABLE[match], new String[]{"_id", "_data"}, where, args, null, null, null);
            while (c.moveToNext()) {
                ids.add(c.getString(0));
                if (c.getString(1) != null) new File(c.getString(1)).delete();
            }
            c.close();
            for (String id : ids) {
                deleteAudioRow(id);
            }
            count = ids.size();
        } else if (match == GENRES || match == GENRE_ID) {
            count = db.delete("genres", where, args);
            db.delete("audio_genres_map", "genre_id NOT IN (SELECT _id FROM genres)", null);
        } else if (match == PLAYLISTS || match == PLAYLIST_ID) {
            count = db.delete("audio_playlists", where, args);
            db.delete("audio_playlists_map", "playlist_id NOT IN (SELECT _id FROM audio_playlists)", null);
        } else if (match == PLAYLIST_MEMBERS || match == PLAYLIST_MEMBER_ID) {
            count = db.delete("audio_playlists_map", where, args);
        } else {
            throw new UnsupportedOperationException("delete " + uri);
        }
        if (count > 0) notifyChange(uri);
        return count;
    }

    private void deleteAudioRow(String id) {
        String[] arg = {id};
        db.delete("files", "_id=?", arg);
        db.delete("audio_genres_map", "audio_id=?", arg);
        db.delete("audio_playlists_map", "audio_id=?", arg);
    }

    /** Album art (audio/albumart/<album id>): the album's embedded cover, saved at scan time. Audio rows and files: their file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = match(uri);
        String sql;
        if (match == ALBUM_ART) {
            sql = "SELECT album_art FROM albums WHERE _id=?";
        } else if (match == AUDIO_ID || match == FILE_ID) {
            sql = "SELECT _data FROM files WHERE _id=?";
        } else {
            throw new FileNotFoundException("No file for " + uri);
        }
        Cursor c = db.rawQuery(sql, ids(uri));
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** Scans a file, or a folder and all its subfolders, in name order. */
    public void scan(File fileOrFolder) {
        File[] children = fileOrFolder.listFiles();
        if (children == null) {
            scanFile(fileOrFolder);
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            scan(child);
        }
    }

    /**
     * Adds or refreshes the row of one audio file from its tags; a file that is gone loses its row.
     * Returns the file's audio URI, or null when it is gone or not audio that jaudiotagger reads.
     */
    public Uri scanFile(File file) {
        String path = file.getAbsolutePath();
        Long existing = idOf("SELECT _id FROM files WHERE _data=?", path);
        if (!file.isFile()) {
            if (existing != null) deleteAudioRow(existing.toString());
            return null;
        }
        AudioFile audio;
        try {
            audio = AudioFileIO.read(file);
        } catch (Exception e) {
            return null;
        }
        Tag tag = audio.getTag();
        String name = file.getName();
        String title = text(tag, FieldKey.TITLE);
        String artist = text(tag, FieldKey.ARTIST);
        String albumArtist = text(tag, FieldKey.ALBUM_ARTIST);
        String album = text(tag, FieldKey.ALBUM);
        String genre = text(tag, FieldKey.GENRE);
        Matcher genreId = genre == null ? null : GENRE_NUMBER.matcher(genre);
        if (genreId != null && genreId.matches()) { // an ID3v1 genre number: "17" or "(17)"
            String genreName = GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(genreId.group(1)));
            if (genreName != null) genre = genreName;
        }
        int track = number(text(tag, FieldKey.TRACK)) + 1000 * number(text(tag, FieldKey.DISC_NO));
        if (title == null) title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (artist == null) artist = MediaStore.UNKNOWN_STRING;
        if (album == null) album = file.getParentFile().getName();

        db.beginTransaction();
        try {
            long artistId = idFor("artists", "artist", artist);
            String group = albumArtist != null ? albumArtist : file.getParent();
            Long albumId = idOf("SELECT _id FROM albums WHERE album=? AND album_group=?", album, group);
            if (albumId == null) {
                ContentValues a = new ContentValues();
                a.put("album", album);
                a.put("album_group", group);
                a.put("artist", albumArtist != null ? albumArtist : artist);
                a.put("artist_id", artistId);
                albumId = db.insert("albums", null, a);
            }
            ContentValues v = new ContentValues();
            v.put("_data", path);
            v.put("_display_name", name);
            v.put("_size", file.length());
            v.put("mime_type", mimeType(name));
            v.put("media_type", 2);
            v.put("date_modified", file.lastModified() / 1000);
            v.put("title", title);
            v.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
            v.put("artist_id", artistId);
            v.put("album_id", albumId);
            v.put("album_artist", albumArtist);
            v.put("composer", text(tag, FieldKey.COMPOSER));
            v.put("track", track);
            v.put("year", number(text(tag, FieldKey.YEAR)));
            v.put("genre", genre);
            v.put("is_music", 1);
            long id;
            if (existing != null) {
                id = existing;
                db.update("files", v, "_id=?", new String[]{Long.toString(id)});
                db.delete("audio_genres_map", "audio_id=?", new String[]{Long.toString(id)});
            } else {
                v.put("date_added", System.currentTimeMillis() / 1000);
                id = db.insert("files", null, v);
            }
            if (genre != null) {
                ContentValues g = new ContentValues();
                g.put("audio_id", id);
                g.put("genre_id", idFor("genres", "name", genre));
                db.insert("audio_genres_map", null, g);
            }
            Artwork art = tag == null ? null : tag.getFirstArtwork();
            if (art != null && art.getBinaryData() != null
                    && idOf("SELECT _id FROM albums WHERE _id=? AND album_art IS NULL", albumId.toString()) != null) {
                saveArt(albumId, art);
            }
            db.setTransactionSuccessful();
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        } finally {
            db.endTransaction();
        }
    }

    private void saveArt(long albumId, Artwork art) {
        File dir = new File(getContext().getCacheDir(), "albumart");
        File out = new File(dir, albumId + ("image/png".equals(art.getMimeType()) ? ".png" : ".jpg"));
        dir.mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(art.getBinaryData());
        } catch (Exception e) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("album_art", out.getAbsolutePath());
        db.update("albums", v, "_id=?", new String[]{Long.toString(albumId)});
    }

    private Long idOf(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        Long id = c.moveToFirst() ? c.getLong(0) : null;
        c.close();
        return id;
    }

    private long idFor(String table, String column, String value) {
        Long id = idOf("SELECT _id FROM " + table + " WHERE " + column + "=?", value);
        if (id != null) return id;
        ContentValues v = new ContentValues();
        v.put(column, value);
        return db.insert(table, null, v);
    }

    private static String text(Tag tag, FieldKey key) {
        String value = null;
        try {
            value = tag == null ? null : tag.getFirst(key);
        } catch (Exception e) {
            // the format has no such field
        }
        return TextUtils.isEmpty(value) ? null : value.trim();
    }

    /** The leading number of "3/12", "2014-05-01" or "(17)"; 0 when there is none. */
    private static int number(String value) {
        Matcher m = value == null ? null : NUMBER.matcher(value);
        return m != null && m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "flac": return "audio/flac";
            case "ogg": return "audio/ogg";
            case "m4a": case "mp4": return "audio/mp4";
            case "wav": return "audio/x-wav";
            case "wma": return "audio/x-ms-wma";
            default: return "audio/" + ext;
        }
    }
}
