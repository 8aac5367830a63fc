/*
 * Persists list sorting choices in the private "SORT_SETTINGS" file. Songs, artists, albums,
 * genres and playlists each get an order string plus an integer selection, and smart lists get a
 * single integer. The order strings are SQL ORDER BY fragments built from MediaStore column names,
 * and each selection integer is stored separately, with nothing here keeping the two in step.
 * Every setter writes with apply, so getters see the new value at once while it is saved to disk
 * in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SortSettings {

    Context context;
    /**
     * Unlike the static preferences fields in several other settings classes, this is an instance
     * field, so each SortSettings keeps the object its own constructor opened.
     */
    private SharedPreferences preferences;
    private final String fileName = "SORT_SETTINGS";
    private final String songsSortKey = "SONGS_SORT";
    private final String songsSortSelectionKey = "SONGS_SELECTION";
    private final String artistsSortKey = "ARTISTS_SORT";
    private final String artistsSortSelectionKey = "ARTISTS_SELECTION";
    private final String albumsSortKey = "ALBUMS_SORT";
    private final String albumSelectionKey = "ALBUM_SELECTION";
    private final String genresSortKey = "GENRES_SORT";
    private final String genresSortSelectionKey = "GENRES_SELECTION";
    private final String playlistSortKey = "PLAYLIST_SORT";
    private final String playlistSelectionKey = "PLAYLIST_SELECTION";
    private final String smartlistSortKey = "SMARTLIST_SORT";


    public SortSettings(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setSongsSort(String songsSort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(songsSortKey, songsSort);
        editor.apply();
    }

    public String getSongsSort(){
        // With nothing stored, this yields the title column followed by COLLATE NOCASE ASC, which
        // sorts titles ascending without regard to case.
        return preferences.getString(songsSortKey, android.provider.MediaStore.Audio.Media.TITLE + " COLLATE NOCASE ASC");
    }

    /**
     * Every selection getter defaults to 0 on its own key, so a stored custom order string can sit
     * beside a selection that is still 0.
     */
    public void setSongsSelection(int songsSort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(songsSortSelectionKey, songsSort);
        editor.apply();
    }

    public int getSongsSelection(){
        return preferences.getInt(songsSortSelectionKey, 0);
    }

    public void setArtistsSort(String artistsSort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(artistsSortKey, artistsSort);
        editor.apply();
    }

    public String getArtistsSort(){
        return preferences.getString(artistsSortKey, android.provider.MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE ASC");
    }

    public void setArtistsSelection(int artistSelection){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artistsSortSelectionKey, artistSelection);
        editor.apply();
    }

    public int getArtistsSelection(){
        return preferences.getInt(artistsSortSelectionKey, 0);
    }

    /**
     * setAlbumSortOrder and setAlbumSortPosition pair with getAlbumsSort and getAlbumSelection;
     * the method names differ but the keys match.
     */
    public void setAlbumSortOrder(String albumSort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(albumsSortKey, albumSort);
        editor.apply();
    }

    public String getAlbumsSort(){
        return preferences.getString(albumsSortKey, android.provider.MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");
    }

    public void setAlbumSortPosition(int albumSelection){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(albumSelectionKey, albumSelection);
        editor.apply();
    }

    public int getAlbumSelection(){
        return preferences.getInt(albumSelectionKey, 0);
    }

    /**
     * Genres use the same naming split: setGenreSortOrder feeds getGenresSort, and
     * setGenreSortPosition feeds getGenresSelection.
     */
    public void setGenreSortOrder(String genresSort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(genresSortKey, genresSort);
        editor.apply();
    }

    public String getGenresSort(){
        return preferences.getString(genresSortKey, android.provider.MediaStore.Audio.Genres.NAME + " COLLATE NOCASE ASC");
    }

    public void setGenreSortPosition(int genreSelection){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(genresSortSelectionKey, genreSelection);
        editor.apply();
    }

    public int getGenresSelection(){
        return preferences.getInt(genresSortSelectionKey, 0);
    }

    public void setPlaylistSongSortOrder(String playlistSort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(playlistSortKey, playlistSort);
        editor.apply();
    }

    public String getPlaylistSort(){
        // Falls back to the bare column name "play_order", with no collation or direction, which
        // SQL sorts ascending by default.
        return preferences.getString(playlistSortKey, "play_order");
    }

    public void setPlaylistSongSortPosition(int selection){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(playlistSelectionKey, selection);
        editor.apply();
    }

    public int getPlaylistSelection(){
        return preferences.getInt(playlistSelectionKey, 0);
    }

    /**
     * Smart lists keep only this integer, with no order string, and it reads 0 until set.
     */
    public void setSmartlistSort(int sort){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(smartlistSortKey, sort);
        editor.apply();
    }

    public int getSmartlistSort(){
        return preferences.getInt(smartlistSortKey, 0);
    }


    /**
     * Writes the same key as setPlaylistSongSortPosition, so whichever runs last wins.
     */
    public void setColumnOrderPosition(int playListSelectionAlias){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(playlistSelectionKey, playListSelectionAlias);
        editor.apply();
    }
}
