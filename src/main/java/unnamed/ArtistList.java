/*
 * Builds an in-memory list of artists from the Android media store, held in six parallel lists
 * where one index is one artist. load first reads every song's album artist, artist id, artist
 * name and file path. Then, depending on the artist group setting and albumArtistMode, it either
 * groups media-table songs by album artist itself (counting tracks and distinct albums, then
 * sorting by name) or reads the artists table with its ready-made counts. In both cases an artist
 * is dropped when its song folders fail the DisplaySettings blacklist or whitelist. filter,
 * resetQuery and reload clear the lists and run load again; select copies chosen rows into a list
 * that never queried, and getSongs turns chosen rows into a Songs query.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ArtistList extends ArtworkLocator {

    /**
     * Index i of artists, albumCounts, trackCounts, artistIds, albumIds and paths all describe the
     * same artist; albumIds and paths only get entries in the album artist branch of load, each as
     * one comma-joined string.
     */
    private ArrayList<String> artists = new ArrayList<>();
    private ArrayList<Integer> albumCounts = new ArrayList<>();
    private ArrayList<Integer> trackCounts = new ArrayList<>();
    private ArrayList<Long> artistIds = new ArrayList<>();
    private ArrayList<String> albumIds = new ArrayList<>();
    /**
     * Holds each artist's song _id values (read as "path" in load), comma-joined, so getSongs can
     * select exactly those songs by _id.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * When true, the album artist branch of load also keeps only artists whose name contains
     * selectionArgs[0] with its % signs removed, ignoring case.
     */
    boolean filterByName = false;
    /**
     * Set by the third constructor, which never calls load itself; a later load without a full
     * selection then returns before building any rows.
     */
    boolean skipQuery = false;
    /**
     * Set only by the first constructor and filter; together with a non-zero artist group method
     * it chooses the album artist branch of load.
     */
    boolean albumArtistMode = false;
    Context appContext;
    String selection, sortOrder;
    String[] selectionArgs;

    /**
     * Loads every artist with albumArtistMode on, so the group method setting decides between
     * album artists and the artists table.
     */
    public ArtistList(Context context) {
        super(context);
        this.appContext = context;
        albumArtistMode = true;
        load();
    }

    /**
     * Loads only the artists matching the selection; albumArtistMode stays false, so load reads
     * the artists table, as when GenreList passes "_id" and a genre's artist ids.
     */
    public ArtistList(Context context, String selection, String[] selectionArgs,
            String sortOrder) {
        super(context);
        this.appContext = context;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.selection = selection + new com.valnevel.musicplayer.ContentProviders.InClauseBuilder().inClause(selectionArgs.length, "=?");
        load();
    }

    /**
     * Builds an empty list without querying; select uses it as the target of copyItem.
     */
    public ArtistList(Context context, boolean skipQuery) {
        super(context);
        this.appContext = context;
        this.skipQuery = skipQuery;
    }


    private void load() {
        // First get album artists
        String[] mProjection = {"album_artist", "artist_id", "artist", "_data"};
        // Reads every song, sorted by artist, into local lists that later give each artist's song
        // folders for the blacklist and whitelist checks; the unqualified artists and artistIds in
        // this method are these locals, while the fields are written as this.artists and
        // this.artistIds.
        Cursor artistcursor = appContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, null, null, "artist COLLATE NOCASE ASC");
        ArrayList<String> albumArtists = new ArrayList<>();
        ArrayList<Long> artistIds = new ArrayList<>();
        ArrayList<String> artists = new ArrayList<>();
        ArrayList<String> paths2 = new ArrayList<>();

        while (artistcursor != null && artistcursor.moveToNext()) {
            // Needed info to sort out album artist
            albumArtists.add(artistcursor.getString(0));
            artistIds.add(artistcursor.getLong(1));
            artists.add(artistcursor.getString(2));
            paths2.add(artistcursor.getString(3));

        }
        if (artistcursor != null) {
            artistcursor.close();
        }

        DisplaySettings displaySettings = new DisplaySettings(appContext);
        Set<String> blackList = displaySettings.getBlacklist();
        Set<String> whiteList = displaySettings.getWhiteList();

        // Album artist branch: songs come from the media table and are grouped here by album
        // artist, falling back to the artist name when the album artist is null.
        if (new DisplaySettings(appContext).getArtistGroupMethod() != 0 && albumArtistMode) {
            mProjection = new String[]{"album_artist", "artist", "artist_id", "album_id", "_id"};
            SortSettings sortSettings = new SortSettings(appContext);
            String artistsSort = sortSettings.getArtistsSort();
            // The media table keeps the artist's id as artist_id, so an exact "_id" selection is
            // renamed before this table is queried.
            if (this.selection != null && this.selection.equals("_id")) {
                this.selection = "artist_id";
            }
            // The stored selection is used only when selection, selectionArgs and sortOrder are
            // all set; otherwise skipQuery makes load return with no rows, and failing that every
            // song is read in the user's artist sort.
            if (this.selectionArgs != null && this.selection != null
                    && this.sortOrder != null) {
                artistcursor = appContext.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, this.selection,
                        this.selectionArgs, sortOrder);
            } else if (skipQuery) {
                return;
            } else {
                artistcursor = appContext.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, null, null,
                        artistsSort);
            }

            String artist, artistName, albumId, path;
            Long id;
            while (artistcursor != null && artistcursor.moveToNext()) {
                artist = artistcursor.getString(0);
                artistName = artistcursor.getString(1);
                id = artistcursor.getLong(2);
                albumId = artistcursor.getString(3);
                // Column 4 is the song's _id, which becomes this song's entry in paths for
                // getSongs.
                path = artistcursor.getString(4);
                /**
                 *  For each artist in the result of the given query, check if we already have a
                 *  group of album ids, if we have, check if we already have the albumid stored
                 *  if we don't, add an item to both list containing this album
                 *  and that albums corresponding song id
                 * */

                // Get artist name, if it is null set it to "unknown artist"
                if (artistName == null) {
                    artistName = appContext.getResources().getString(R.string.MAIN_ACTIVITY_unknown_artist);
                }
                // Do the same for album artist
                if (artist == null) {
                    artist = artistName;
                }

                // Example: filter("artist", {"beat"}, ...) stores "%beat%"; stripping the % signs
                // leaves "beat", so "The Beatles" is kept and "Queen" is skipped.
                if (filterByName && !artist.toLowerCase().contains(this.selectionArgs[0].toLowerCase().replaceAll("%", ""))) {
                    continue;
                } else {

                    // First get all corresponding paths and add them to set where only distinct values remain
                    String songPath;
                    boolean found = false;
                    Set<String> folderPaths = new HashSet<>();
                    // Collects the folders of this artist's songs, e.g. "/music/abba/song.mp3"
                    // gives "/music/abba"; a path with no "/" gives the empty string because
                    // lastIndexOf returns -1, clamped to 0.
                    for (int i = 0; i < artistIds.size(); i++) {

                        // First, determine which "artist" to take into account
                        String compareArtist;
                        if (albumArtists.get(i) == null) {
                            compareArtist = artists.get(i);
                        } else {
                            compareArtist = albumArtists.get(i);
                        }

                        if (artist.equals(compareArtist)) {

                            songPath = paths2.get(i);
                            String songFolder = songPath.substring(0, Math.max(songPath.lastIndexOf("/"), 0));
                            folderPaths.add(songFolder);
                            found = true;
                        }
                        // No need to look further
                        if (found && !artistIds.get(i).toString().equals(id.toString())) {
                            break;
                        }
                    }
                    // The artist counts as blacklisted only if every folder matches the blacklist,
                    // and as whitelisted if any folder matches the whitelist; with no folders
                    // found it stays blacklisted and is skipped.
                    boolean isBlackListed = true;
                    boolean isWhiteListed = false;
                    for (String s : folderPaths) {
                        if (!StringSetUtils.containsAny(blackList, s)) {
                            isBlackListed = false;
                        }
                        if (StringSetUtils.containsAny(whiteList, s)) {
                            isWhiteListed = true;
                        }
                    }


                    // An empty whitelist admits every artist.
                    if (whiteList.isEmpty()) {
                        isWhiteListed = true;
                    }
                    if (!isWhiteListed) {
                        continue;
                    }
                    // The blacklist is also checked against the artist name itself.
                    if (isBlackListed || blackList.contains(artist)) {
                        continue;
                    }

                    // The first song of an artist opens a new row at the end of every parallel
                    // list.
                    if (!this.artists.contains(artist)) {
                        this.artists.add(artist);

                        // Init albums
                        this.albumIds.add(albumId);
                        // Init paths
                        this.paths.add(path);
                        // Add new artist id
                        this.artistIds.add(id);
                        // We have never encountered this artist, so it has 1 album and 1 song.
                        this.albumCounts.add(1);
                        this.trackCounts.add(1);
                    } else {
                        //Get artist position
                        int position = ListSearch.indexOf(this.artists, artist);

                        if (this.artists.isEmpty()) {
                            continue;
                        }
                        // Album ids accumulate as "4,9" and the album count rises only when
                        // albumId is not yet one of those ids. Every song appends its id and adds a
                        // track: three songs give "101,102,103" and a count of 3.
                        if (position != -1) {
                            // Only count albums not yet stored for this artist
                            if (!Arrays.asList(this.albumIds.get(position).split(",")).contains(albumId)) {
                                // We have not yet encountered it, so add new album id
                                this.albumIds.set(position, this.albumIds.get(position) + "," + albumId);
                                // Set new album count
                                this.albumCounts.set(position, this.albumCounts.get(position) + 1);
                            }
                            // Add path and increase track count
                            paths.set(position, paths.get(position) + "," + path);
                            this.trackCounts.set(position, this.trackCounts.get(position) + 1);

                        }

                    }

                }
            }

            if (artistcursor != null) {
                artistcursor.close();
            }
            // Rows were appended in query order, so they are reordered by name here according to
            // the artist sort setting.
            sortArtists();
        } else {
            // Artists table branch: album and track counts come straight from the provider, and
            // each artist id is added only once.
            String[] mProjection2 = {"artist", "number_of_albums", "number_of_tracks", "_id"};
            SortSettings sortSettings = new SortSettings(appContext);

            if (this.selectionArgs != null && this.selection != null
                    && this.sortOrder != null) {
                artistcursor = appContext.getContentResolver().query(
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, mProjection2,
                        this.selection, this.selectionArgs, sortOrder);
            } else if (skipQuery) {
                return;
            } else {
                artistcursor = appContext.getContentResolver().query(
                        MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, mProjection2, null, null,
                        sortSettings.getArtistsSort());
            }
            while (artistcursor != null && artistcursor.moveToNext()) {

                // Names on the blacklist are skipped before any folder check.
                if (blackList.contains(artistcursor.getString(0))) {
                    continue;
                }

                String artist = artistcursor.getString(0);
                Long id2 = artistcursor.getLong(3);
                int albums = artistcursor.getInt(1);
                int tracks = artistcursor.getInt(2);

                // Get artist name, if it is null set it to "unknown artist"
                if (artist == null) {
                    artist = appContext.getResources()
                            .getString(R.string.MAIN_ACTIVITY_unknown_artist);
                }
                if (!this.artistIds.contains(id2)) {
                    boolean found = false;
                    Set<String> pathSet = new HashSet<>();
                    // Finds this artist's folders by matching artist_id in the song lists,
                    // stopping at the first non-matching id after a match, as in the album artist
                    // branch.
                    for (int i = 0; i < artistIds.size(); i++) {

                        if (artistIds.get(i).toString().equals(id2.toString())) {
                            String songPath = paths2.get(i);
                            pathSet.add(songPath.substring(0, Math.max(songPath.lastIndexOf("/"), 0)));
                            found = true;
                        }
                        if (found && !artistIds.get(i).toString().equals(id2.toString())) {
                            break;
                        }
                    }
                    boolean isBlackListed = true;
                    boolean isWhiteListed = false;
                    for (String s : pathSet) {
                        if (!StringSetUtils.containsAny(blackList, s)) {
                            isBlackListed = false;
                        }
                        if (StringSetUtils.containsAny(whiteList, s)) {
                            isWhiteListed = true;
                        }
                    }

                    if (whiteList.isEmpty()) {
                        isWhiteListed = true;
                    }
                    if (!isWhiteListed) {
                        continue;
                    }
                    if (isBlackListed) {
                        continue;
                    }
                    // albumIds and paths get no entries in this branch, so getAlbumIds and
                    // getPaths return null for this list.
                    this.artists.add(artist);
                    this.albumCounts.add(albums);
                    this.trackCounts.add(tracks);
                    this.artistIds.add(id2);
                }
            }

            if (artistcursor != null) {
                artistcursor.close();
            }
        }
    }


    public String getArtistName(int i) {
        return artists.get(i);
    }

    public Long getArtistId(int i) {
        return artistIds.get(i);
    }

    /**
     * Splits the stored string back into ids, e.g. "4,9" gives {"4", "9"}; returns null when no
     * album ids are held, as after the artists table branch or on a list built by select.
     */
    public String[] getAlbumIds(int i) {
        if (!this.albumIds.isEmpty()) {
            return this.albumIds.get(i).split(",");
        } else {
            System.out.println("NOT IN ALBUM ARTIST MODE!");
            return null;
        }
    }

    /**
     * Returns the song ids stored for the artist, split on commas; null under the same conditions
     * as getAlbumIds.
     */
    public String[] getPaths(int i) {
        if (!this.paths.isEmpty()) {
            return this.paths.get(i).split(",");
        } else {
            System.out.println("NOT IN ALBUM ARTIST MODE!");
            return null;
        }
    }

    /**
     * @return Returns the artists image path through findImagePath(String)
     */
    public String getArtistImagePath(int i) {
        return findImagePath(this.artists.get(i));
    }

    /**
     * Builds "<tracks> <label> | <albums> <label>", e.g. 12 tracks and 3 albums give "12 " +
     * tracks label + " | 3 " + albums label, with both labels taken from string resources.
     */
    public String getSubtitle(int i) {
        return String.valueOf(trackCounts.get(i)) + " "
                + appContext.getResources().getString(
                R.string.ARTISTS_tracks)
                + " | "
                + String.valueOf(albumCounts.get(i))
                + " "
                + appContext.getResources()
                .getString(R.string.ARTISTS_albums);

    }

    protected int getTrackCount(int index) {
        return trackCounts.get(index);
    }

    protected int getAlbumCount(int index) {
        return albumCounts.get(index);
    }

    public int getCount() {
        return artists.size();
    }

    /**
     * Replaces the selection with a LIKE match on field and wraps args[0] in % signs, so "beat"
     * becomes "%beat%"; only args[0] is used. albumArtistMode follows useAlbumArtists, and all
     * rows are rebuilt from scratch.
     */
    public void filter(String field, String[] args, String sortOrder, boolean filterByName, boolean useAlbumArtists) {
        clearLists();
        this.selection = field + " like ?";
        this.selectionArgs = new String[]{"%" + args[0] + "%"};
        this.sortOrder = sortOrder;
        this.filterByName = filterByName;
        this.albumArtistMode = useAlbumArtists;
        load();
    }

    /**
     * Drops the filter set by filter, so the list holds every artist again.
     */
    public void resetQuery() {
        // albumArtistMode is kept, so the reload uses whatever mode the last filter set.
        this.selection = null;
        this.selectionArgs = null;
        this.sortOrder = null;
        this.filterByName = false;
        reload();
    }

    public void reload() {
        clearLists();
        load();
    }

    public void clearLists() {
        artists.clear();
        artistIds.clear();
        albumCounts.clear();
        trackCounts.clear();
        albumIds.clear();
        paths.clear();
    }

    protected void copyItem(ArtistList base, int index) {
        this.artists.add(base.getArtistName(index));
        this.albumCounts.add(base.getAlbumCount(index));
        this.trackCounts.add(base.getTrackCount(index));
        this.artistIds.add(base.getArtistId(index));
        // Album ids and paths are not copied
    }

    /**
     * Returns a new list holding only the rows at the given indices, in the given order;
     * getAlbumIds and getPaths on the result return null because copyItem skips those lists.
     */
    public ArtistList select(ArrayList<Integer> selection) {
        // This constructor does not query the media store
        ArtistList items = new ArtistList(this.appContext, true);
        for (int i = 0; i < selection.size(); i++) {
            items.copyItem(this, selection.get(i));
        }
        return items;
    }

    // Simulate collate nocase ASC behaviour by using a case insensitive String Comparator.
    // Returns, in sorted order, the original position of each String in the given list.
    private ArrayList<Integer> sortedIndices(ArrayList<String> list) {
        ArrayList<Integer> indices = new ArrayList<>();
        ArrayList<String> sortedList = new ArrayList<>();
        sortedList.addAll(list);
        ArrayList<String> list_copy = new ArrayList<>();
        list_copy.addAll(sortedList);
        // Each sorted name is mapped back to the first original index not yet used, so equal names
        // keep distinct indices. Example: ["b", "A", "a"] sorts to ["A", "a", "b"] and gives [1,
        // 2, 0].
        Collections.sort(sortedList, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < sortedList.size(); i++) {
            for (int k = 0; k < list_copy.size(); k++) {
                if (sortedList.get(i).equals(list_copy.get(k))) {
                    if (!indices.contains(k)) {
                        indices.add(k);
                        break;
                    }

                }
            }
        }
        return indices;
    }

    // Sort the results by artist name. Sorting the album artist list affects the ordering of
    // artists, album IDs, paths, album counts and track counts.
    private void sortArtists() {
        ArrayList<Integer> sortedArtists = new ArrayList<>();

        SortSettings sortSettings = new SortSettings(appContext);
        boolean reverse = false;
        // Only the two artist-name sort settings produce indices; DESC reuses the ascending order
        // and reverses it afterwards.
        switch (sortSettings.getArtistsSort()) {
            case "artist COLLATE NOCASE ASC":
                sortedArtists = sortedIndices(artists);
                break;
            case "artist COLLATE NOCASE DESC":
                sortedArtists = sortedIndices(artists);
                reverse = true;
                break;
            default:
                break;

        }

        ArrayList<String> sortedNames = new ArrayList<>();
        ArrayList<Integer> sortedAlbumCounts = new ArrayList<>();
        ArrayList<Integer> sortedSongCounts = new ArrayList<>();
        ArrayList<Long> sortedArtistIds = new ArrayList<>();
        ArrayList<String> sortedAlbumIds = new ArrayList<>();
        ArrayList<String> sortedPaths = new ArrayList<>();
        // Use the indices of sorted items from original source lists and use
        // these indices to insert the items in the same order, but from new source lists
        for (int j = 0; j < sortedArtists.size(); j++) {
            sortedNames.add(artists.get(sortedArtists.get(j)));
            sortedArtistIds.add(artistIds.get(sortedArtists.get(j)));
            sortedAlbumIds.add(albumIds.get(sortedArtists.get(j)));
            sortedPaths.add(paths.get(sortedArtists.get(j)));
            sortedAlbumCounts.add(albumCounts.get(sortedArtists.get(j)));
            sortedSongCounts.add(trackCounts.get(sortedArtists.get(j)));
        }
        // Actual source lists must be reinitialised to override old items with new items
        // Then update said lists
        clearLists();
        this.artists.addAll(sortedNames);
        this.artistIds.addAll(sortedArtistIds);
        this.albumIds.addAll(sortedAlbumIds);
        this.paths.addAll(sortedPaths);
        this.albumCounts.addAll(sortedAlbumCounts);
        this.trackCounts.addAll(sortedSongCounts);
        // Apply reverse if necessary
        if (reverse) {
            // All six lists are reversed together so their rows stay aligned.
            Collections.reverse(this.artists);
            Collections.reverse(this.artistIds);
            Collections.reverse(this.albumIds);
            Collections.reverse(this.paths);
            Collections.reverse(this.trackCounts);
            Collections.reverse(this.albumCounts);
        }

    }


    /**
     * In the artist-name case, rows for "Abba" and "Queen" give the args {"Abba", "Queen"} on the
     * artist field; the song-id case gathers every id from getPaths for the chosen rows.
     */
    public Songs getSongs(ArrayList<Integer> artistIndices) {
        Songs results;

        // If album artist mode is active, use unique song ids to determine which songs to include
        if (this.albumArtistMode
                && new DisplaySettings(appContext).getArtistGroupMethod() == 1) {
            ArrayList<String> pathArgs = new ArrayList<>();
            for (Integer i : artistIndices) {
                Collections.addAll(pathArgs, getPaths(i));
            }
            results = new Songs(appContext, "_id", pathArgs.toArray(new String[pathArgs.size()]), "artist COLLATE NOCASE ASC");
        } else {
            ArrayList<String> args = new ArrayList<>();
            for (Integer i : artistIndices) {
                args.add(this.artists.get(i));
            }
            results = new Songs(appContext, "artist", args.toArray(new String[args.size()]), "artist COLLATE NOCASE ASC");
        }

        return results;
    }


}
