/*
 * Loads audio tracks from the MediaStore content provider into per-track lists that share one
 * index, so row i of every list describes the same track. Each track is joined with a rating, play
 * count and last-played time from a local SQLite table matched by file path. Tracks are kept or
 * dropped by whitelist and blacklist sets from DisplaySettings. Constructors store the query
 * parameters and call loadTracks, and setQuery, setSortOrder and refresh clear the lists and query
 * again. Other methods copy, replace, remove or reorder rows in place, and the row count is taken
 * from titles.
 */
package com.valnevel.musicplayer.ContentProviders;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnevel.musicplayer.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.tag.InvalidTagException;
import org.jaudiotagger.tag.TagException;

import unnamed.AlbumList;
import unnamed.ArtistList;
import unnamed.AudioFileInfo;
import unnamed.UserAudioDataHelper;
import unnamed.DisplaySettings;
import unnamed.SortSettings;

public class Songs implements Serializable {

    /**
     * Per-track columns; an entry at index i in any of these lists belongs to the same track as
     * index i in the others.
     */
    private ArrayList<String> artists = new ArrayList<>();
    private ArrayList<Long> artistIds = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Long> albumIds = new ArrayList<>();
    private ArrayList<Long> ids = new ArrayList<>();
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<Integer> trackNumbers = new ArrayList<>();
    private ArrayList<Long> durations = new ArrayList<>();
    private ArrayList<String> albums = new ArrayList<>();
    private ArrayList<Long> dateModified = new ArrayList<>();
    private ArrayList<Long> dateAdded = new ArrayList<>();
    private ArrayList<Integer> years = new ArrayList<>();
    private ArrayList<Float> ratings = new ArrayList<>();
    private ArrayList<Integer> playCounts = new ArrayList<>();
    private ArrayList<Long> lastPlayed = new ArrayList<>();
    private ArrayList<String> albumArtists = new ArrayList<>();
    /**
     * Query mode flags; loadTracks reads them to choose which query to run and whether to filter
     * by exact parent folder.
     */
    boolean folderMode = false;
    boolean exactMatch = false;
    boolean empty = false;
    boolean useAudioId = false;
    boolean useExternal = false;
    boolean ignoreFilters = false;
    /**
     * Stored query parameters, kept so the copy constructor, refresh and setSortOrder can run the
     * same query again.
     */
    String[] selectionArgs;
    String selection;
    String sortOrder;
    String uri;
    /**
     * Not serialized, so after deserialization it is null until setContext is called, and
     * loadTracks needs it for the resolver, settings and resources.
     */
    transient Context context;

    /**
     * With no selection, URI or sort order, loadTracks falls through to the branch that queries
     * all external audio sorted by SortSettings.getSongsSort().
     */
    public Songs(Context context) {
        this.context = context;
        loadTracks();
    }

    /**
     * Queries the parsed URI with no selection; when useAudioID is set, the id column read into
     * ids is "audio_id" instead of _ID.
     */
    public Songs(Context context, String uri, String sortOrder, boolean useAudioID) {
        this.context = context;
        this.uri = uri;
        this.sortOrder = sortOrder;
        this.useAudioId = useAudioID;
        loadTracks();
    }

    /**
     * The selection is used as given, with no placeholder fragment appended; with useExternal set
     * and both selection and args non-null, loadTracks takes its first branch.
     */
    public Songs(Context context, String selection, String[] selectionArgs, String sortOrder, boolean useExternal) {
        this.context = context;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.useExternal = useExternal;
        loadTracks();
    }

    /**
     * Appends a placeholder fragment to the selection, e.g. "artist" with two args becomes "artist
     * IN (?,?)" and with one arg "artist=?"; selectionArgs must be non-null whenever selection is.
     */
    public Songs(Context context, String selection, String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        if (selection != null) {
            this.selection = selection + new InClauseBuilder().inClause(selectionArgs.length, "=?");
        }
        loadTracks();
    }

    /**
     * Wraps each caller argument in % in place, so the caller's array is changed. Only the first
     * argument reaches the query, wrapped a second time, e.g. "/sdcard/Music" becomes
     * "%%/sdcard/Music%%", which LIKE matches the same way as one pair of %.
     */
    public Songs(Context context, String selection, String[] selectionArgs, String sortOrder, boolean folderMode, boolean exact) {
        for (int x = 0; x < selectionArgs.length; x++) {
            selectionArgs[x] = "%" + selectionArgs[x] + "%";
        }
        this.context = context;
        this.selection = selection + " like ?";
        this.selectionArgs = new String[]{"%" + selectionArgs[0] + "%"};
        this.sortOrder = sortOrder;
        this.folderMode = folderMode;
        exactMatch = exact;
        loadTracks();
    }


    /**
     * Runs no query, so the lists stay empty until rows are added; subset builds its result this
     * way.
     */
    public Songs(Context context, boolean empty) {
        this.context = context;
        this.empty = empty;
    }

    /**
     * A source with no selection and no args is copied row by row without querying. Otherwise the
     * stored query is run again, so rows removed or reordered in the source are not carried over.
     */
    public Songs(Songs songs) {
        context = songs.getContext();
        selectionArgs = songs.getSelectionArgs();
        selection = songs.getSelection();
        sortOrder = songs.getSortOrder();
        uri = songs.getUri();
        folderMode = songs.isFolderMode();
        exactMatch = songs.isExactMatch();
        useAudioId = songs.isUseAudioId();
        useExternal = songs.isUseExternal();
        ignoreFilters = songs.isIgnoreFilters();

        if (selection == null && selectionArgs == null) {
            addAll(songs);
        } else {
            loadTracks();
        }
    }

    /**
     * Returns four parallel lists in the order paths, ratings, play counts, last played, which
     * findUserData reads by position. If the database cannot be opened, all four lists come back
     * empty.
     */
    private ArrayList<ArrayList> loadUserData() {
        UserAudioDataHelper dataHelper = new UserAudioDataHelper(context);
        SQLiteDatabase db= null;
        try {
            db = dataHelper.getWritableDatabase();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        ArrayList<Float> ratings = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> playCounts = new ArrayList<>();
        ArrayList<Long> lastPlayed = new ArrayList<>();
        Cursor cur;

        if(db!=null) {
            cur = db.query("USER_AUDIO_DATA_TABLE",
                    new String[]{"File_Path", "Rating", "Play_Count", "Last_Played"}, null, null, null, null, null);
            while (cur!=null && cur.moveToNext()) {
                paths.add(cur.getString(0));
                ratings.add(cur.getFloat(1));
                playCounts.add(cur.getInt(2));
                lastPlayed.add(cur.getLong(3));
            }

            db.close();
            if(cur!=null)
            cur.close();
        }

        ArrayList<ArrayList> data = new ArrayList<>();
        data.add(paths);
        data.add(ratings);
        data.add(playCounts);
        data.add(lastPlayed);
        return data;
    }

    // Returns rating, play count and last played time for the path, or zeros when none is stored
    private ArrayList<Object> findUserData(ArrayList<ArrayList> data, String path) {
        // Linear scan where the first matching path wins, so the cost grows with the number of
        // stored rows for every track looked up.
        ArrayList<String> paths = data.get(0);
        ArrayList<Float> ratings = data.get(1);
        ArrayList<Integer> playCounts = data.get(2);
        ArrayList<Long> lastPlayed = data.get(3);

        ArrayList<Object> returnVal = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                returnVal.add(ratings.get(i));
                returnVal.add(playCounts.get(i));
                returnVal.add(lastPlayed.get(i));
                break;
            }
        }
        if (returnVal.isEmpty()) {
            returnVal.add(0f);
            returnVal.add(0);
            returnVal.add((long) 0);
        }

        return returnVal;
    }

    private void loadTracks() {
        // Cursor columns are read by position below (0 artist through 12 album artist), so
        // reordering this array changes what every cur.get call reads.
        String[] projection = {
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.ALBUM_ARTIST
        };
        if (useAudioId) {
            // Index 7 is _ID; replacing it means ids holds the "audio_id" column for URIs that
            // expose it.
            projection[7] = "audio_id";
        }

        String path;
        Cursor cur;
        // The first three branches run the same query and differ only in flags. A URI with no
        // selection queries that URI. A set sort order queries external audio with whatever
        // selection is stored. A Songs that is not marked empty uses the saved songs sort. Only
        // when none match and empty is set is the cursor null and no rows load.
        if (useExternal && !folderMode && uri == null && selectionArgs != null && selection != null) {
            cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        } else if (!folderMode && uri == null && selectionArgs != null && selection != null) {
            cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        } else if (folderMode && uri == null && selectionArgs != null && selection != null) {
            cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        } else if (!empty && !folderMode && uri != null && selection == null && selectionArgs == null) {
            Uri temp = Uri.parse(uri);
            cur = context.getContentResolver().query(temp, projection, null, null, sortOrder);
        } else if (!empty && sortOrder != null) {
            cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        } else if (!empty) {
            SortSettings sort = new SortSettings(context);
            cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, sort.getSongsSort());
        } else {
            cur = null;
        }

        // Both filter sets and the user data are read once per load, before the row loop.
        DisplaySettings display = new DisplaySettings(context);
        Set<String> blackList = display.getBlacklist();
        Set<String> whiteList = display.getWhiteList();
        Resources r = context.getResources();

        ArrayList<ArrayList> userData = loadUserData();

        while (cur != null && cur.moveToNext()) {

            String artist = cur.getString(0);
            String title = cur.getString(1);
            path = cur.getString(3);
            String album = cur.getString(6);

            // Missing tags are replaced with localized placeholder strings, so artist, album and
            // title are never null in the lists; a null path becomes "" so the substring logic
            // below has a string to work on.
            if (artist == null) {
                artist = r.getString(R.string.MAIN_ACTIVITY_unknown_artist);
            }
            if (album == null) {
                album = r.getString(R.string.MAIN_ACTIVITY_unknown_album);
            }
            if (title == null) {
                title = r.getString(R.string.MAIN_ACTIVITY_unknown_title);
            }
            if (path == null) {
                path = "";
            }

            // A track passes when its folder, path, artist or album is whitelisted (or there is no whitelist)
            // and nothing of it is blacklisted, unless filters are ignored
            String parent = path.substring(0, Math.max(path.lastIndexOf("/"), 0));
            boolean isWhite = false;
            // parent is the path before its last slash, e.g. "/sdcard/Music/a.mp3" gives
            // "/sdcard/Music" and a path without "/" gives "". Matching is by prefix, so an entry
            // "/sdcard/Mus" also whitelists "/sdcard/Music".
            for (String i : whiteList) {
                if (parent.startsWith(i)) {
                    isWhite = true;
                    break;
                }
            }
            if (whiteList.contains(path) || whiteList.contains(artist) || whiteList.contains(album)) {
                isWhite = true;
            }
            if (whiteList.isEmpty()) {
                isWhite = true;
            }
            if (ignoreFilters) {
                isWhite = true;
            }

            // Exact blacklist hits on path, artist or album are rejected here, and folder-prefix
            // hits in the loop below; ignoreFilters overrides both checks.
            if (isWhite && !((blackList.contains(path) || blackList.contains(artist) || blackList.contains(album)) && !ignoreFilters)) {
                boolean isBlack = false;
                for (String i : blackList) {
                    if (parent.startsWith(i)) {
                        isBlack = true;
                        break;
                    }
                }
                if (ignoreFilters) {
                    isBlack = false;
                }

                if (!isBlack) {
                    // The LIKE query also returns tracks in subfolders, so this keeps only tracks
                    // whose direct parent equals the searched folder with all % removed, e.g.
                    // "%%/sdcard/Music%%" compares against "/sdcard/Music".
                    if (folderMode && !exactMatch) {

                        String temp = selectionArgs[0].replace("%", "");

                        if (new File(path).getParent().equals(temp)) {
                            artists.add(artist);
                            titles.add(title);
                            albumIds.add(cur.getLong(2));
                            paths.add(path);
                            trackNumbers.add(cur.getInt(4));
                            durations.add(cur.getLong(5));
                            albums.add(album);
                            ids.add(cur.getLong(7));
                            // MediaStore stores modified and added dates in seconds; multiplying
                            // by 1000 stores milliseconds.
                            dateModified.add(cur.getLong(8) * 1000);
                            years.add(cur.getInt(9));
                            artistIds.add(cur.getLong(11));

                            // Tracks with no stored user data get rating 0, play count 0 and last
                            // played 0.
                            ArrayList<Object> temp2 = findUserData(userData, path);
                            Float rating = (Float) temp2.get(0);
                            int playCount = (Integer) temp2.get(1);
                            Long lastPlayed = (Long) temp2.get(2);
                            ratings.add(rating);
                            playCounts.add(playCount);
                            this.lastPlayed.add(lastPlayed);
                            dateAdded.add(cur.getLong(10) * 1000);
                            albumArtists.add(cur.getString(12));
                        }
                    } else {
                        artists.add(artist);
                        titles.add(title);
                        albumIds.add(cur.getLong(2));
                        paths.add(path);
                        trackNumbers.add(cur.getInt(4));
                        durations.add(cur.getLong(5));
                        albums.add(album);
                        ids.add(cur.getLong(7));
                        dateModified.add(cur.getLong(8) * 1000);
                        years.add(cur.getInt(9));
                        artistIds.add(cur.getLong(11));

                        ArrayList<Object> temp = findUserData(userData, path);
                        Float rating = (Float) temp.get(0);
                        int playCount = (Integer) temp.get(1);
                        Long lastPlayed = (Long) temp.get(2);
                        ratings.add(rating);
                        playCounts.add(playCount);
                        this.lastPlayed.add(lastPlayed);
                        dateAdded.add(cur.getLong(10) * 1000);
                        albumArtists.add(cur.getString(12));
                    }
                }
            }
        }

        // The cursor is closed only after the loop, because every branch above still reads from it
        // per row.
        if (cur != null)
            cur.close();
    }

    public String getArtist(int x) {
        return artists.get(x);
    }

    public String getAlbumArtist(int x) {
        return albumArtists.get(x);
    }

    public String getTitle(int x) {
        return titles.get(x);
    }

    public long getAlbumId(int x) {
        return albumIds.get(x);
    }

    public long getArtistId(int x) {
        return artistIds.get(x);
    }

    public long getId(int x) {
        return ids.get(x);
    }

    public String getPath(int x) {
        return paths.get(x);
    }

    /**
     * An index past the end returns "" instead of throwing. Values longer than two digits keep
     * their last two characters, e.g. 1005 becomes "05" and 1012 becomes "12", while 7 stays "7".
     */
    public String getTrackNumber(int x) {
        String returnValue;
        if (x > trackNumbers.size() - 1) {
            returnValue = "";
        } else {
            returnValue = trackNumbers.get(x).toString();

            if (returnValue.length() > 2) {
                returnValue = returnValue.substring(returnValue.length() - 2);
            } else if (returnValue.length() == 2) {
                if (returnValue.startsWith("0")) {
                    returnValue = returnValue.substring(1);
                }
            }
        }
        return returnValue;
    }

    public long getDuration(int x) {
        return durations.get(x);
    }

    public String getAlbum(int x) {
        return albums.get(x);
    }

    /**
     * Returns the same value as getDuration.
     */
    public long getLength(int x) {
        return durations.get(x);
    }

    public long getDateModified(int x) {
        return dateModified.get(x);
    }

    public long getDateAdded(int x) {
        return dateAdded.get(x);
    }

    public int getYear(int x) {
        return years.get(x);
    }

    public float getRating(int x) {
        return ratings.get(x);
    }

    public int getPlayCount(int x) {
        return playCounts.get(x);
    }

    public long getLastPlayed(int x) {
        return lastPlayed.get(x);
    }

    /**
     * Reads tags from the file on disk at each call; I/O and tag-parsing exceptions pass straight
     * to the caller.
     */
    public AudioFileInfo readTag(int x) throws IOException, CannotReadException, ReadOnlyFileException, TagException, InvalidAudioFrameException {
        return new AudioFileInfo(paths.get(x));
    }

    public static AudioFileInfo readTagFromPath(String path) throws IOException, CannotReadException, ReadOnlyFileException, TagException, InvalidAudioFrameException {
        return new AudioFileInfo(path);
    }

    public int getCount() {
        return size();
    }

    /**
     * Row count comes from titles alone; the other lists are expected to match it.
     */
    public Integer size() {
        return titles.size();
    }

    protected String[] getSelectionArgs() {
        return selectionArgs;
    }

    protected String getSelection() {
        return selection;
    }

    protected String getSortOrder() {
        return sortOrder;
    }

    protected String getUri() {
        return uri;
    }

    protected boolean isFolderMode() {
        return folderMode;
    }

    protected boolean isExactMatch() {
        return exactMatch;
    }

    protected boolean isUseAudioId() {
        return useAudioId;
    }

    protected boolean isUseExternal() {
        return useExternal;
    }

    protected boolean isIgnoreFilters() {
        return ignoreFilters;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Clears all rows and runs the stored query again with the new order, which loadTracks passes
     * to the resolver.
     */
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        clear();
        loadTracks();

    }

    public ArtistList getArtistItem(int position) {
        // Builds an artist list selected by the artist name of this row.
        return new ArtistList(context, "artist", new String[]{artists.get(position)}, "artist COLLATE NOCASE ASC");
    }

    public AlbumList getAlbumItem(int position) {
        // Builds an album list selected by this row's album id.
        return new AlbumList(context, "_id", new String[]{albumIds.get(position).toString()}, "album COLLATE NOCASE ASC");
    }

    public boolean isEmpty() {
        return titles.isEmpty();
    }

    /**
     * Appends every row of the argument in its order, with no duplicate check.
     */
    public void addAll(Songs songListItem) {
        for (int i = 0; i < songListItem.size(); i++) {
            addSong(songListItem, i);
        }
    }

    /**
     * Rows are compared by id only, so a track already present with the same id is skipped even if
     * other fields differ; each check scans ids linearly.
     */
    public void addNew(Songs songListItem) {
        for (int i = 0; i < songListItem.size(); i++) {
            addSongIfNew(songListItem, i);
        }
    }

    public void addSong(Songs songListItem, int position) {
        artists.add(songListItem.getArtist(position));
        titles.add(songListItem.getTitle(position));
        albumIds.add(songListItem.getAlbumId(position));
        paths.add(songListItem.getPath(position));
        // The track number goes through getTrackNumber's string form, so a stored 1005 is copied
        // as 5.
        trackNumbers.add(Integer.valueOf(songListItem.getTrackNumber(position)));
        durations.add(songListItem.getDuration(position));
        albums.add(songListItem.getAlbum(position));
        ids.add(songListItem.getId(position));
        dateModified.add(songListItem.getDateModified(position));
        years.add(songListItem.getYear(position));
        ratings.add(songListItem.getRating(position));
        dateAdded.add(songListItem.getDateAdded(position));
        lastPlayed.add(songListItem.getLastPlayed(position));
        playCounts.add(songListItem.getPlayCount(position));
        albumArtists.add(songListItem.getAlbumArtist(position));
    }

    public void addSongIfNew(Songs song, int x) {
        if (!ids.contains(song.getId(x))) {
            artists.add(song.getArtist(x));
            titles.add(song.getTitle(x));
            albumIds.add(song.getAlbumId(x));
            paths.add(song.getPath(x));
            trackNumbers.add(Integer.valueOf(song.getTrackNumber(x)));
            durations.add(song.getDuration(x));
            albums.add(song.getAlbum(x));
            ids.add(song.getId(x));
            dateModified.add(song.getDateModified(x));
            years.add(song.getYear(x));
            ratings.add(song.getRating(x));
            dateAdded.add(song.getDateAdded(x));
            lastPlayed.add(song.getLastPlayed(x));
            playCounts.add(song.getPlayCount(x));
            albumArtists.add(song.getAlbumArtist(x));
        }
    }

    /**
     * Overwrites row index with row position of songs; nothing changes when songs has no rows, and
     * index must already exist.
     */
    public void replaceSong(Songs songs, int index, int position) {
        if (!songs.isEmpty()) {
            artists.set(index, songs.getArtist(position));
            titles.set(index, songs.getTitle(position));
            albumIds.set(index, songs.getAlbumId(position));
            paths.set(index, songs.getPath(position));
            trackNumbers.set(index, Integer.valueOf(songs.getTrackNumber(position)));
            durations.set(index, songs.getDuration(position));
            albums.set(index, songs.getAlbum(position));
            ids.set(index, songs.getId(position));
            dateModified.set(index, songs.getDateModified(position));
            years.set(index, songs.getYear(position));
            ratings.set(index, songs.getRating(position));
            dateAdded.set(index, songs.getDateAdded(position));
            lastPlayed.set(index, songs.getLastPlayed(position));
            playCounts.set(index, songs.getPlayCount(position));
            albumArtists.set(index, songs.getAlbumArtist(position));
        }
    }

    public void removeAt(int position) {
        artists.remove(position);
        titles.remove(position);
        albumIds.remove(position);
        paths.remove(position);
        trackNumbers.remove(position);
        durations.remove(position);
        albums.remove(position);
        ids.remove(position);
        dateModified.remove(position);
        years.remove(position);
        ratings.remove(position);
        dateAdded.remove(position);
        playCounts.remove(position);
        lastPlayed.remove(position);
        albumArtists.remove(position);
    }

    /**
     * Wraps folder-mode arguments in % in place and appends the placeholder fragment, e.g. folder
     * mode with ["/sdcard/Music"] gives "_data like ? " and args ["%/sdcard/Music%"], while
     * non-folder with two args gives "artist IN (?,?)". Clearing empty lets a Songs built empty
     * load rows.
     */
    public void setQuery(String selection, String[] selectionArgs, String sortOrder, boolean folderMode, boolean exactMatch) {
        clear();
        if (folderMode) {
            for (int x = 0; x < selectionArgs.length; x++) {
                selectionArgs[x] = "%" + selectionArgs[x] + "%";
            }
        }
        String comparator = folderMode ? " like ? " : " =?";
        if (selection != null) {
            this.selection = selection + new InClauseBuilder().inClause(selectionArgs.length, comparator);
        }

        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.folderMode = folderMode;
        this.exactMatch = exactMatch;
        empty = false;
        loadTracks();
    }

    /**
     * Re-runs the stored query, picking up current filter settings and user data.
     */
    public void refresh() {
        clear();
        loadTracks();

    }

    public void clear() {
        artists.clear();
        titles.clear();
        albumIds.clear();
        paths.clear();
        trackNumbers.clear();
        durations.clear();
        albums.clear();
        ids.clear();
        dateModified.clear();
        years.clear();
        ratings.clear();
        dateAdded.clear();
        playCounts.clear();
        lastPlayed.clear();
        albumArtists.clear();
    }

    // Returns the original indices of the list's elements in case-insensitive sorted order
    private ArrayList<Integer> sortIndicesByString(ArrayList<String> list) {
        ArrayList<Integer> newOrder = new ArrayList<>();
        ArrayList<String> sortedList = new ArrayList<>();
        sortedList.addAll(list);
        ArrayList<String> sortedList2 = new ArrayList<>();
        sortedList2.addAll(sortedList);
        Collections.sort(sortedList, String.CASE_INSENSITIVE_ORDER);
        // For each sorted value, takes the first original index holding an equal string that is
        // not used yet, so duplicates keep their original relative order, e.g. ["b","A","a"] sorts
        // to ["A","a","b"] and yields [1,2,0].
        for (int i = 0; i < sortedList.size(); i++) {
            for (int u = 0; u < sortedList2.size(); u++) {
                if (sortedList.get(i).equals(sortedList2.get(u)) && !newOrder.contains(u)) {
                    newOrder.add(u);
                    break;
                }
            }
        }
        return newOrder;
    }

    private ArrayList<Integer> sortIndicesByLong(ArrayList<Long> list) {
        ArrayList<Integer> newOrder = new ArrayList<>();
        ArrayList<Long> sortedList = new ArrayList<>();
        sortedList.addAll(list);
        ArrayList<Long> sortedList2 = new ArrayList<>();
        sortedList2.addAll(sortedList);
        Collections.sort(sortedList);
        for (int i = 0; i < sortedList.size(); i++) {
            for (int u = 0; u < sortedList2.size(); u++) {
                // == compares Long references, but it still finds each element because both copies
                // hold the same boxed objects taken from list.
                if (sortedList.get(i) == sortedList2.get(u) && !newOrder.contains(u)) {
                    newOrder.add(u);
                    break;
                }
            }
        }
        return newOrder;
    }

    private ArrayList<Integer> sortIndicesByInt(ArrayList<Integer> list) {
        ArrayList<Integer> newOrder = new ArrayList<>();
        ArrayList<Integer> sortedList = new ArrayList<>();
        sortedList.addAll(list);
        ArrayList<Integer> sortedList2 = new ArrayList<>();
        sortedList2.addAll(sortedList);
        Collections.sort(sortedList);
        for (int i = 0; i < sortedList.size(); i++) {
            for (int u = 0; u < sortedList2.size(); u++) {
                // Same reference comparison as sortIndicesByLong, applied to the shared boxed
                // Integer objects.
                if (sortedList.get(i) == sortedList2.get(u) && !newOrder.contains(u)) {
                    newOrder.add(u);
                    break;
                }
            }
        }
        return newOrder;
    }

    public boolean applySortOrder() {
        ArrayList<Integer> orderMap = new ArrayList<>();

        boolean reversed = false;
        boolean noSort = false;

        // Odd codes 1 to 11 sort ascending by one column, and even codes 2 to 12 sort by the same
        // column and then reverse. Code 0 leaves the rows as they are and returns true, and
        // sorting returns false.
        switch (new SortSettings(context).getSmartlistSort()) {
            case 0:
                noSort = true;
                break;
            case 1:
                orderMap = sortIndicesByString(titles);
                break;
            case 2:
                orderMap = sortIndicesByString(titles);
                reversed = true;
                break;
            case 3:
                orderMap = sortIndicesByString(artists);
                break;
            case 4:
                orderMap = sortIndicesByString(artists);
                reversed = true;
                break;
            case 5:
                orderMap = sortIndicesByString(albums);
                break;
            case 6:
                orderMap = sortIndicesByString(albums);
                reversed = true;
                break;
            case 7:
                orderMap = sortIndicesByLong(durations);
                break;
            case 8:
                orderMap = sortIndicesByLong(durations);
                reversed = true;
                break;
            case 9:
                orderMap = sortIndicesByInt(playCounts);
                break;
            case 10:
                orderMap = sortIndicesByInt(playCounts);
                reversed = true;
                break;
            case 11:
                orderMap = sortIndicesByLong(dateAdded);
                break;
            case 12:
                orderMap = sortIndicesByLong(dateAdded);
                reversed = true;
                break;
        }
        if (noSort) {
            return true;
        } else {
            ArrayList<String> newArtists = new ArrayList<>();
            ArrayList<String> newTitles = new ArrayList<>();
            ArrayList<Long> newAlbumIds = new ArrayList<>();
            ArrayList<Long> newIds = new ArrayList<>();
            ArrayList<String> newPaths = new ArrayList<>();
            ArrayList<Integer> newTrackNumbers = new ArrayList<>();
            ArrayList<Long> newDurations = new ArrayList<>();
            ArrayList<String> newAlbums = new ArrayList<>();
            ArrayList<Long> newDateModified = new ArrayList<>();
            ArrayList<Long> newDateAdded = new ArrayList<>();
            ArrayList<Integer> newYears = new ArrayList<>();
            ArrayList<Float> newRatings = new ArrayList<>();
            ArrayList<Integer> newPlayCounts = new ArrayList<>();
            ArrayList<Long> newLastPlayed = new ArrayList<>();
            ArrayList<String> newAlbumArtists = new ArrayList<>();

            // The new lists are filled by the index map and then copied back into the existing
            // list objects after clear, so references held to those lists stay valid.
            for (int i = 0; i < orderMap.size(); i++) {
                newArtists.add(artists.get(orderMap.get(i)));
                newTitles.add(titles.get(orderMap.get(i)));
                newAlbumIds.add(albumIds.get(orderMap.get(i)));
                newIds.add(ids.get(orderMap.get(i)));
                newPaths.add(paths.get(orderMap.get(i)));
                newTrackNumbers.add(trackNumbers.get(orderMap.get(i)));
                newDurations.add(durations.get(orderMap.get(i)));
                newAlbums.add(albums.get(orderMap.get(i)));
                newDateModified.add(dateModified.get(orderMap.get(i)));
                newDateAdded.add(dateAdded.get(orderMap.get(i)));
                newYears.add(years.get(orderMap.get(i)));
                newRatings.add(ratings.get(orderMap.get(i)));
                newPlayCounts.add(playCounts.get(orderMap.get(i)));
                newLastPlayed.add(lastPlayed.get(orderMap.get(i)));
                newAlbumArtists.add(albumArtists.get(orderMap.get(i)));
            }

            clear();

            artists.addAll(newArtists);
            titles.addAll(newTitles);
            albumIds.addAll(newAlbumIds);
            ids.addAll(newIds);
            paths.addAll(newPaths);
            trackNumbers.addAll(newTrackNumbers);
            durations.addAll(newDurations);
            albums.addAll(newAlbums);
            dateModified.addAll(newDateModified);
            dateAdded.addAll(newDateAdded);
            years.addAll(newYears);
            ratings.addAll(newRatings);
            playCounts.addAll(newPlayCounts);
            lastPlayed.addAll(newLastPlayed);
            albumArtists.addAll(newAlbumArtists);

            // Reversing the ascending result gives descending order, with equal values ending in
            // reversed original order.
            if (reversed) {
                Collections.reverse(artists);
                Collections.reverse(titles);
                Collections.reverse(albumIds);
                Collections.reverse(ids);
                Collections.reverse(paths);
                Collections.reverse(trackNumbers);
                Collections.reverse(durations);
                Collections.reverse(albums);
                Collections.reverse(dateModified);
                Collections.reverse(dateAdded);
                Collections.reverse(years);
                Collections.reverse(ratings);
                Collections.reverse(playCounts);
                Collections.reverse(lastPlayed);
                Collections.reverse(albumArtists);

            }
            return false;
        }
    }

    public Songs subset(ArrayList<Integer> list) {
        // Starts from an empty Songs, so no query runs, then copies the rows at the given indices
        // in list order; repeated indices give repeated rows.
        Songs returnObject = new Songs(this.context, true);

        for (int i = 0; i < list.size(); i++) {
            returnObject.addSong(this, list.get(i));
        }
        return returnObject;
    }

    public boolean containsPath(String path) {
        // Exact string match against the stored paths, where a missing path was stored as "".
        return paths.contains(path);
    }

    public void setContext(Context context) {
        // Restores the context after deserialization, since the field is transient and loading
        // needs it.
        this.context = context;
    }

    public void setIgnoreFilters(boolean ignoreFilters) {
        // Takes effect only on the next load, through refresh, setQuery or setSortOrder.
        this.ignoreFilters = ignoreFilters;
    }
}
