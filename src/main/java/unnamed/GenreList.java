/*
 * Loads genre names and ids from the media store's genres table into two parallel lists and
 * resolves a genre's members into artist, album or song collections. load queries with the stored
 * selection when selection, selectionArgs and sortOrder are all set, returns early for a list
 * built with skipLoad, and otherwise reads every genre in the user's genre sort. filter and reload
 * clear the lists and load again, and select copies chosen rows into a list that never queried.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class GenreList {

    /**
     * names.get(i) and ids.get(i) always describe the same genre.
     */
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<Long> ids = new ArrayList<Long>();
    boolean filterActive = false;
    boolean skipLoad = false;
    Context appContext;
    String selection, sortOrder;
    String[] selectionArgs;


    public GenreList(Context context) {
        this.appContext = context;
        load();
    }

    public GenreList(Context context, String field, String[] args,
            String sortOrder) {
        this.sortOrder = sortOrder;
        this.appContext = context;
        this.selection = field + new com.valnevel.musicplayer.ContentProviders.InClauseBuilder().inClause(args.length, "=?");
        this.selectionArgs = args;
        load();
    }

    public GenreList(Context context, boolean skipLoad) {
        this.appContext = context;
        this.skipLoad = skipLoad;
    }


    private void load() {
        String[] mProjection = {"name", "_id"};
        Cursor genreCursor = null;

        if (this.selectionArgs != null && this.selection != null
                && this.sortOrder != null) {
            genreCursor = appContext.getContentResolver().query(
                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, mProjection, this.selection,
                    this.selectionArgs, sortOrder);
        } else if (skipLoad) {
            return;
        } else {
            SortSettings sortSettings = new SortSettings(appContext);
            genreCursor = appContext.getContentResolver().query(
                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, mProjection, null, null,
                    sortSettings.getGenresSort());
        }


        while (genreCursor != null && genreCursor.moveToNext()) {
            this.names.add(genreCursor.getString(0));
            this.ids.add(genreCursor.getLong(1));
        }

        if (genreCursor != null) {
            genreCursor.close();
        }
    }


    public String getGenreName(int i) {
        String genre = this.names.get(i);
        // An empty genre name is shown as the no-genre label in angle brackets.
        if (genre.equals("")) {
            genre = "<" + appContext.getString(R.string.GENRE_no_genre) + ">";
        }
        return genre;
    }

    public Long getGenreId(int i) {
        return this.ids.get(i);
    }

    public int getCount() {
        return this.names.size();
    }

    public ArtistList getArtists(String id) {
        String[] artistIds = getMemberIds("ARTISTS", Long.parseLong(id));

        // An ArtistList built with a selection reads the artists table, where "_id" matches the
        // artist ids taken from the genre members.
        return new ArtistList(this.appContext, "_id", artistIds, "artist COLLATE NOCASE ASC");

    }

    public AlbumList getAlbums(String id) {
        String[] albumIds = getMemberIds("ALBUMS", Long.parseLong(id));

        return new AlbumList(this.appContext, "_id", albumIds, "album COLLATE NOCASE ASC");

    }

    public Songs getSongs(String id) {
        String[] songIds = getMemberIds("SONGS", Long.parseLong(id));
        return new Songs(appContext, "_id", songIds, "artist COLLATE NOCASE ASC");

    }


    /**
     * Reads one column from this genre's members table, chosen by mode, and keeps each value once
     * in first-seen order, e.g. member songs on albums 4, 4 and 9 give {"4", "9"} in ALBUMS mode.
     */
    private String[] getMemberIds(String mode, Long id) {
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
        String[] projection = null;
        if (mode.equals("SONGS")) {
            projection = new String[]{"_id"};

        } else if (mode.equals("ALBUMS")) {
            projection = new String[]{"album_id"};
        } else if (mode.equals("ARTISTS")) {
            projection = new String[]{"artist_id"};
        }

        Cursor mcursor = appContext.getContentResolver().query(uri, projection,
                null, null, null);
        ArrayList<String> ids = new ArrayList<String>();
        while (mcursor != null && mcursor.moveToNext()) {
            String memberId = mcursor.getString(0);
            if (!ids.contains(memberId)) {
                ids.add(memberId);
            }
        }
        if (mcursor != null) {
            mcursor.close();
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Only args[0] is used, wrapped in % signs, so "rock" becomes "%rock%" and matches any genre
     * name containing it.
     */
    public void filter(String field, String[] args, String sortOrder, boolean filterActive) {
        clearLists();
        this.selection = field + " like ?";
        this.selectionArgs = new String[]{"%" + args[0] + "%"};
        this.sortOrder = sortOrder;
        this.filterActive = filterActive;
        load();
    }

    public void reload() {
        clearLists();
        load();
    }

    public void clearLists() {
        this.names.clear();
        this.ids.clear();
    }

    /**
     * Copies the display name, so an empty name arrives in the copy as the bracketed no-genre
     * label.
     */
    private void copyItem(GenreList base, int index) {
        this.names.add(base.getGenreName(index));
        this.ids.add(base.getGenreId(index));
    }

    public GenreList select(ArrayList<Integer> selection) {
        GenreList items = new GenreList(this.appContext, true);
        for (int i = 0; i < selection.size(); i++) {
            items.copyItem(this, selection.get(i));
        }
        return items;
    }


    /**
     * Deletes from the genres table each genre whose name matches one of the chosen rows; any
     * exception is printed and ignored, and the in-memory lists are left unchanged.
     */
    public void deleteGenres(ArrayList<Integer> indices) {
        try {
            String selection = "name" + new com.valnevel.musicplayer.ContentProviders.InClauseBuilder().inClause(indices.size(), "=?");
            ArrayList<String> selectionArgs = new ArrayList<>();
            for (int i = 0; i < indices.size(); i++) {
                selectionArgs.add(names.get(indices.get(i)));
            }
            appContext.getContentResolver().delete(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, selection, selectionArgs.toArray(new String[selectionArgs.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
