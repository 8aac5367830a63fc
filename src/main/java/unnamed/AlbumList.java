/*
 * Loads the device's albums from MediaStore into parallel lists, one index per album. It skips
 * albums whose name or artist is blacklisted, albums whose track folders fail the DisplaySettings
 * folder blacklist or whitelist, and album ids already taken. Every constructor except the empty
 * one runs loadAlbums: it first reads every audio track for album artists, folders and dates
 * added, then walks the album rows, and finishes with sortAlbums for the date-added settings.
 * setFilter and reload clear the lists before loading again, and select copies chosen rows into an
 * empty instance.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valnevel.musicplayer.ContentProviders.InClauseBuilder;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AlbumList
{
    /**
     * Position i in each of these lists describes the same album, so every add, reorder and clear
     * must touch all of them together; dateAdded is filled in a later pass than the others.
     */
    private ArrayList<String> albumNames = new ArrayList<String>();
    private ArrayList<String> artistNames = new ArrayList<String>();
    private ArrayList<Long> albumIds = new ArrayList<Long>();
    private ArrayList<String> numSongs = new ArrayList<String>();
    private ArrayList<Integer> years = new ArrayList<Integer>();
    private ArrayList<Long> artistIds = new ArrayList<Long>();
    private ArrayList<String> albumArts = new ArrayList<String>();
    private ArrayList<Long> dateAdded = new ArrayList<Long>();
    boolean filtered = false;
    /**
     * When true and no filter is set, loadAlbums queries no album rows, so the lists stay empty.
     */
    boolean empty = false;
    Context context;
    /**
     * selection and selectionArgs are used only when both are non-null; otherwise every album is
     * queried.
     */
    String selection;
    String[] selectionArgs;
    String sortOrder;

    public AlbumList(Context context)
    {
        this.context = context;
        loadAlbums();
    }

    /**
     * selectionArgs must not be null, because its length is read. The text InClauseBuilder returns
     * for that count is appended directly to selection.
     */
    public AlbumList(Context context, String selection, String[] selectionArgs, String sortOrder)
    {
        this.context = context;
        InClauseBuilder inClauseBuilder = new InClauseBuilder();
        String statement = inClauseBuilder.inClause(selectionArgs.length, "=?");
        this.selection = selection + statement;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;

        loadAlbums();
    }

    /**
     * Skips loading entirely; select uses it to get an empty list to copy rows into.
     */
    public AlbumList(Context context, boolean empty)
    {
        this.context = context;
        this.empty = empty;
    }

    /**
     * Appends to the lists without clearing them, so reload and setFilter call clear first.
     */
    private void loadAlbums()
    {
        Cursor cursor;
        SortSettings sortSettings = new SortSettings(context);
        String sortSetting = sortSettings.getAlbumsSort();
        // date added sorting is done afterwards by sortAlbums()
        if (sortSetting.equals("ALBUMS_DATE_ADDED_ASC") || sortSetting.equals("ALBUMS_DATE_ADDED_DESC"))
        {
            // Null also gives the album query the provider's default order, and it is the flag
            // checked at the end to run sortAlbums. Any other setting value is passed to the query
            // unchanged as its ORDER BY text.
            sortSetting = null;
        }

        String[] projection = new String[]{MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums._ID,
          MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.LAST_YEAR, MediaStore.Audio.Media.ARTIST_ID,
          MediaStore.Audio.Albums.ALBUM_ART};

        if (selectionArgs != null && selection != null)
        {
            // with filter
            cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection,
              selectionArgs, sortSetting);
        } else
        {
            // without filter
            if (!empty)
            {
                cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null,
                  sortSetting);
            } else
            {
                // A null cursor skips the album loop below, but the track query still runs.
                cursor = null;
            }
        }
        DisplaySettings displaySettings = new DisplaySettings(context);
        Set<String> blacklist = displaySettings.getBlacklist();
        Set<String> whitelist = displaySettings.getWhiteList();

        // initiate phase 1 of query for blacklist and whitelist
        Resources resources = context.getResources();
        String blacklistProjection[] = new String[]{"album_artist", MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID,
          MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATA};

        // With no selection, every track is read whatever filter is set. The result is one row per
        // track: album_artist, artist id, album id, date added and file path.
        Cursor blacklistCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, blacklistProjection,
          null, null, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC, " + MediaStore.Audio.Media.ALBUM_ID + " ASC");
        ArrayList<Long> tempArtistIds = new ArrayList<Long>();
        ArrayList<String> tempArtistNames = new ArrayList<String>();
        ArrayList<Long> tempAlbumIds = new ArrayList<Long>();
        ArrayList<Long> tempDateAdded = new ArrayList<Long>();
        ArrayList<String> tempPaths = new ArrayList<String>();
        while (blacklistCursor != null && blacklistCursor.moveToNext())
        {
            tempArtistNames.add(blacklistCursor.getString(0));
            tempArtistIds.add(blacklistCursor.getLong(1));
            tempAlbumIds.add(blacklistCursor.getLong(2));
            tempDateAdded.add(blacklistCursor.getLong(3));
            tempPaths.add(blacklistCursor.getString(4));
        }
        if (blacklistCursor != null) blacklistCursor.close();

        // end phase 1
        while (cursor != null && cursor.moveToNext())
        {
            String track = cursor.getString(0);
            String artist = cursor.getString(1);
            String albumArt = cursor.getString(6);
            Long albumId = cursor.getLong(2);

            // use the album artist of the first track with this artist id, if it has one
            for (int i = 0; i < tempArtistIds.size(); i++)
            {
                // The Long is unboxed, so values are compared. Only the first track with this
                // artist id is consulted: if its album_artist is null, the album keeps the artist
                // from the album row, even when a later track has one.
                if (tempArtistIds.get(i) == cursor.getLong(5))
                {
                    String name = tempArtistNames.get(i);
                    if (name != null) artist = name;
                    break;
                }
            }
            if (artist == null)
            {
                artist = resources.getString(R.string.MAIN_ACTIVITY_unknown_artist);
            }
            // The artist check below uses the replaced artist, but the album check reads column 0
            // again, so it sees the raw album name rather than the unknown-album text.
            if (track == null)
            {
                track = resources.getString(R.string.MAIN_ACTIVITY_unknown_album);
            }
            if (albumArt == null)
            {
                albumArt = "";
            }

            // check for blacklisted artists and blacklisted albums
            if (!(blacklist.contains(cursor.getString(0))) && !(blacklist.contains(artist)) && !(albumIds.contains(albumId)))
            {
                // check if folder blacklisted
                Set<String> parentFolders = new HashSet<String>();

                boolean bool = false;

                // Stops at the first row after a run of matches, so only the first contiguous run
                // of this album's tracks is read. The phase-1 sort by album name, then album id, is
                // what groups an album's tracks together.
                for (int i = 0; i < tempAlbumIds.size(); i++)
                {
                    // Ids are compared as strings, so equal values match even when the Long
                    // objects differ.
                    if (tempAlbumIds.get(i).toString().equals(albumId.toString()))
                    {
                        String path = tempPaths.get(i); // path of the track
                        // The parent folder is the path up to its last '/': "/music/rock/a.mp3"
                        // gives "/music/rock", and a path with no '/' gives "". Tracks in the same
                        // folder collapse into one set entry.
                        parentFolders.add(path.substring(0, Math.max(path.lastIndexOf("/"), 0)));
                        bool = true;
                    }
                    if (bool && !(tempAlbumIds.get(i).toString().equals(albumId.toString())))
                    {
                        break;
                    }
                }

                // Starts true, so one folder that is not blacklisted (by
                // StringSetUtils.containsAny) keeps the album: folders {/a, /b} with only /a
                // blacklisted pass. An album id with no tracks in the first query has no folders
                // and is dropped.
                boolean parentsAreBlacklisted = true;
                boolean parentsAreWhitelisted = false;
                for (String parent : parentFolders)
                {
                    if (!StringSetUtils.containsAny(blacklist, parent)) // if the track folder isn't blacklisted
                    {
                        parentsAreBlacklisted = false;
                    }
                    if (StringSetUtils.containsAny(whitelist, parent))
                    {
                        parentsAreWhitelisted = true;
                    }
                }
                // An empty whitelist admits every album; otherwise at least one folder must match
                // it.
                if (whitelist.isEmpty()) parentsAreWhitelisted = true;
                if (parentsAreWhitelisted && !parentsAreBlacklisted)
                {
                    albumNames.add(track);
                    artistNames.add(artist);
                    // Also feeds the duplicate check above, so a later album row with the same id
                    // is skipped.
                    albumIds.add(albumId);
                    numSongs.add(cursor.getString(3));
                    years.add(cursor.getInt(4));
                    artistIds.add(cursor.getLong(5));
                    albumArts.add(albumArt);
                }
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // now iterate for albumIds and populate dateAdded
        for (Long albumId : albumIds)
        {
            // Collects the dates added of this album's first run of tracks, or a single 0 when its
            // id never appears. For dates 100, 300 and 200, the sort below leaves 300 last, so the
            // album's date is that of its newest track.
            ArrayList<Long> tempIds = new ArrayList<Long>();
            boolean bool = false;
            for (int i = 0; i < tempAlbumIds.size(); i++)
            {
                boolean bool2 = false;
                if ((albumId.toString()).equals(tempAlbumIds.get(i).toString()))
                {
                    bool = true;
                    bool2 = true;
                    Long dateAdded = tempDateAdded.get(i);
                    tempIds.add(dateAdded);
                }
                if (bool && !bool2)
                {
                    break;
                }
                // Reached only when the last track has been checked without any match.
                if (i == tempAlbumIds.size() - 1 && !bool)
                {
                    tempIds.add(0L);
                }
            }
            Collections.sort(tempIds);
            if (!tempIds.isEmpty()) dateAdded.add(tempIds.get(tempIds.size() - 1));
        }

        // sortSetting is null here only for the two date-added settings, whose order could not be
        // given to the query.
        if (sortSetting == null) sortAlbums();
    }

    public String getAlbumName(int index)
    {
        return albumNames.get(index);
    }

    public String getArtistName(int index)
    {
        return artistNames.get(index);
    }

    public long getAlbumId(int index)
    {
        return albumIds.get(index);
    }

    public String getNumSongs(int index)
    {
        String result = numSongs.get(index);
        return result;
    }

    /**
     * A year of 0 comes back as an empty string.
     */
    public String getYear(int index)
    {
        String result = years.get(index).toString();
        if (result.equals("0")) result = "";
        return result;
    }

    private Integer getYearValue(int index)
    {
        return years.get(index);
    }

    public Long getArtistId(int index)
    {
        return artistIds.get(index);
    }

    public String getAlbumArt(int index)
    {
        String albumArt;
        albumArt = albumArts.get(index);
        if (albumArt == null)
        {
            albumArt = " ";
        }
        return albumArt;
    }

    /**
     * Builds an ArtistList with Media._ID as the selection column, this album's artist id as the
     * only argument and a case-insensitive artist sort.
     */
    public ArtistList getSongsCursor(int index)
    {
        return new ArtistList(context, MediaStore.Audio.Media._ID,
          new String[]{artistIds.get(index).toString()}, MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE ASC");
    }

    /**
     * Matches songs by album name, not by id, taking the names at the given positions in order;
     * each position must be a valid index.
     */
    public Songs getSongsForPositions(ArrayList<Integer> list)
    {
        ArrayList<String> alb = new ArrayList<String>();
        for (Integer value : list) alb.add(albumNames.get(value));
        String[] albs = alb.toArray(new String[alb.size()]);
        return new Songs(context, MediaStore.Audio.Media.ALBUM, albs, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");
    }

    public int getCount()
    {
        return size();
    }

    public int size()
    {
        return artistNames.size();
    }

    /**
     * Only artist[0] is used, wrapped for a substring LIKE match: "rock" gives "%rock%" against
     * the column named by title. data is kept as sortOrder and bol as filtered, and clearing first
     * keeps old rows out of the new result.
     */
    public void setFilter(String title, String[] artist, String data, boolean bol)
    {
        clear(); // clear before
        this.selection = title + " like ?";
        this.selectionArgs = new String[]{"%" + artist[0] + "%"};
        this.sortOrder = data;
        this.filtered = bol;
        loadAlbums();
    }

    public void reload()
    {
        clear();
        loadAlbums();
    }

    public void clear()
    {
        albumNames.clear();
        artistNames.clear();
        albumIds.clear();
        numSongs.clear();
        years.clear();
        artistIds.clear();
        albumArts.clear();
        dateAdded.clear();
    }

    /**
     * Appends row index of another list through its getters. dateAdded is not copied, so it stays
     * empty in the receiving list, and a null album art arrives as a single space.
     */
    protected void copyFrom(AlbumList list, int index)
    {
        albumNames.add(list.getAlbumName(index));
        artistNames.add(list.getArtistName(index));
        albumIds.add(list.getAlbumId(index));
        numSongs.add(list.getNumSongs(index));
        years.add(list.getYearValue(index));
        artistIds.add(list.getArtistId(index));
        albumArts.add(list.getAlbumArt(index));
    }

    /**
     * Copies rows in the order the positions are given, so a repeated position appears twice; this
     * list is not changed.
     */
    public AlbumList select(ArrayList<Integer> list)
    {
        AlbumList albumList = new AlbumList(context, true);
        for (int i = 0; i < list.size(); i++)
        {
            albumList.copyFrom(this, list.get(i));
        }
        return albumList;
    }

    /**
     * Returns the original positions in ascending order of their values, sorting a copy so that
     * ids is left as it is. For equal values, the indexes.contains check hands out the lowest
     * unused position first: [30, 10, 30, 20] gives [1, 3, 0, 2]. The nested search is quadratic
     * in the list size.
     */
    private ArrayList<Integer> getSortedIndexes(ArrayList<Long> ids)
    {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<Long> IDs = new ArrayList<Long>();
        IDs.addAll(ids);
        ArrayList<Long> OldIDs = new ArrayList<Long>();
        OldIDs.addAll(IDs);
        Collections.sort(IDs);

        for (int i = 0; i < IDs.size(); i++)
        {
            for (int k = 0; k < (OldIDs.size()); k++)
            {
                if ((IDs.get(i).toString()).equals(OldIDs.get(k).toString()) && !indexes.contains(k))
                {
                    indexes.add(k);
                    break;
                }
            }
        }
        return indexes;
    }

    public void sortAlbums()
    {
        ArrayList<Integer> newOrder = new ArrayList<Integer>();
        boolean needReverse = false;
        SortSettings sortSettings = new SortSettings(context);
        String order = sortSettings.getAlbumsSort();
        // Only the date-added settings produce an order; DESC takes the ascending order and
        // reverses it afterwards. With dateAdded [300, 100, 200], ascending gives positions [1, 2,
        // 0], and descending ends as [0, 2, 1].
        switch (order)
        {
            case "ALBUMS_DATE_ADDED_ASC":
                newOrder = getSortedIndexes(dateAdded);
                needReverse = false;
                break;
            case "ALBUMS_DATE_ADDED_DESC":
                newOrder = getSortedIndexes(dateAdded);
                needReverse = true;
                break;
        }
        ArrayList<String> newAlbumNames = new ArrayList<String>();
        ArrayList<String> newArtistNames = new ArrayList<String>();
        ArrayList<Long> newAlbumIds = new ArrayList<Long>();
        ArrayList<String> newNumSongs = new ArrayList<String>();
        ArrayList<Integer> newYears = new ArrayList<Integer>();
        ArrayList<Long> newArtistIds = new ArrayList<Long>();
        ArrayList<String> newAlbumArts = new ArrayList<String>();
        ArrayList<Long> newDateAdded = new ArrayList<Long>();
        // Copies into new lists first, because clear() below empties the sources; every list,
        // dateAdded included, is rebuilt so indexes stay aligned.
        for (int i = 0; i < newOrder.size(); i++)
        {
            newAlbumNames.add(albumNames.get(newOrder.get(i)));
            newArtistNames.add(artistNames.get(newOrder.get(i)));
            newAlbumIds.add(albumIds.get(newOrder.get(i)));
            newNumSongs.add(numSongs.get(newOrder.get(i)));
            newYears.add(years.get(newOrder.get(i)));
            newArtistIds.add(artistIds.get(newOrder.get(i)));
            newAlbumArts.add(albumArts.get(newOrder.get(i)));
            newDateAdded.add(dateAdded.get(newOrder.get(i)));
        }
        clear();
        albumNames.addAll(newAlbumNames);
        artistNames.addAll(newArtistNames);
        albumIds.addAll(newAlbumIds);
        numSongs.addAll(newNumSongs);
        years.addAll(newYears);
        artistIds.addAll(newArtistIds);
        albumArts.addAll(newAlbumArts);
        dateAdded.addAll(newDateAdded);
        // All eight lists are reversed together, so albums with equal dates also swap their
        // relative order in descending mode.
        if (needReverse)
        {
            Collections.reverse(albumNames);
            Collections.reverse(artistNames);
            Collections.reverse(albumIds);
            Collections.reverse(numSongs);
            Collections.reverse(years);
            Collections.reverse(artistIds);
            Collections.reverse(albumArts);
            Collections.reverse(dateAdded);
        }
    }
}
