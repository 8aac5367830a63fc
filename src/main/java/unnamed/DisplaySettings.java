/*
 * Persists the library screen's display options in the private "DISPLAY_SETTINGS" file. These
 * cover the position of each of seven tabs, the default tab, adapter types, artist grouping, two
 * string-set lists and several integer toggles. The tab keys double as identifiers: getDefaultTab
 * returns one of them, and getFragmentPosition maps such a key back to its stored position through
 * getFragmentOrder. Every setter commits synchronously, and the two string-set setters clear their
 * key before writing the new set. One static preferences object is shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class DisplaySettings {

    private Context context;
    /**
     * Static, so each constructor reassigns it for every existing instance; the constructor writes
     * it through this, which still targets the static field.
     */
    private static SharedPreferences preferences;
    private final String fileName = "DISPLAY_SETTINGS";
    private final String defaultTabKey = "KEY_DEFAULT_TAB";
    /**
     * These seven keys are compile-time constants, which lets getFragmentPosition use them as
     * switch labels. Changing their values changes both the stored keys and the strings callers
     * must pass in.
     */
    private final String songsFragmentKey = "FRAGMENT_SONGS";
    private final String artistFragmentKey = "FRAGMENT_ARTISTS";
    private final String albumFragmentKey = "FRAGMENT_ALBUMS";
    private final String genreFragmentKey = "FRAGMENT_GENRES";
    private final String folderFragmentKey = "FRAGMENT_FOLDERS";
    private final String playlistFragmentKey = "FRAGMENT_PLAYLISTS";
    private final String smartPlaylistFragmentKey = "FRAGMENT_SMART_PLAYLISTS";
    private final String offScreenPageLimitKey = "OFF_SCREEN_PAGE_LIMIT";
    private final String artistAdapterKey = "ARTIST_ADAPTER_TYPE";
    private final String albumAdapterKey = "ALBUM_ADAPTER_TYPE";
    private final String artistActivityAlbumAdapterKey = "ARTIST_ACTIVITY_ALBUM_ADAPTER_TYPE";
    private final String artistActivityArtistAdapterKey = "ARTIST_ACTIVITY_ARTIST_ADAPTER_TYPE";
    private final String artistGroupMethodKey = "ARTIST_GROUP_METHOD";
    private final String audioVisualiserKey = "KEY_AUDIO_VISUALISER";
    private final String swipeToSkipKey = "KEY_SWIPE_TO_SKIP";
    private final String optimisedScrollingKey = "KEY_OPTIMISED_SCROLLING";
    private final String songsRatingDisplayModeKey = "KEY_SONGS_RATING_DISPLAY_MODE";
    private final String displayShuffleFAB = "KEY_DISPLAY_SHUFFLE_FAB";
    private final String scrollingTextKey = "KEY_SCROLLING_TEXT";
    private final String statusNavTransparency = "STATUS_NAV_TRANSPARENCY";
    private final String blackListKey = "KEY_BLACKLIST";
    private final String whiteListKey = "KEY_WHITE_LIST";

    public DisplaySettings(Context context){
        this.context = context;
        this.preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Writes all seven positions on one editor with a single commit, so they land together.
     * Nothing here checks that the positions are in range or distinct, so the caller must supply a
     * consistent order.
     */
    public void setFragmentOrder(int songs, int artist, int album, int genre, int folder, int playlist, int smartPlaylist){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(songsFragmentKey, songs);
        editor.putInt(artistFragmentKey, artist);
        editor.putInt(albumFragmentKey, album);
        editor.putInt(genreFragmentKey, genre);
        editor.putInt(folderFragmentKey, folder);
        editor.putInt(playlistFragmentKey, playlist);
        editor.putInt(smartPlaylistFragmentKey, smartPlaylist);
        editor.commit();
    }

    /**
     * Builds a fresh array indexed in setFragmentOrder's parameter order, songs at 0 through smart
     * playlists at 6. With nothing stored, each slot defaults to its own index, giving
     * {0,1,2,3,4,5,6}.
     */
    public Integer[] getFragmentOrder(){
        Integer[] fragmentOrderArray = new Integer[7];
        fragmentOrderArray[0] = preferences.getInt(songsFragmentKey, 0);
        fragmentOrderArray[1] = preferences.getInt(artistFragmentKey, 1);
        fragmentOrderArray[2] = preferences.getInt(albumFragmentKey, 2);
        fragmentOrderArray[3] = preferences.getInt(genreFragmentKey, 3);
        fragmentOrderArray[4] = preferences.getInt(folderFragmentKey, 4);
        fragmentOrderArray[5] = preferences.getInt(playlistFragmentKey, 5);
        fragmentOrderArray[6] = preferences.getInt(smartPlaylistFragmentKey, 6);

        return fragmentOrderArray;
    }

    public void setDefaultTab(String defaultTab){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(defaultTabKey, defaultTab);
        editor.commit();
    }

    public String getDefaultTab(){
        // Falls back to the string "FRAGMENT_SONGS", the same value as songsFragmentKey, so the
        // default can be passed straight to getFragmentPosition.
        return preferences.getString(defaultTabKey, songsFragmentKey);
    }

    /**
     * Reads the whole order once and picks the slot for the given key; for example, with nothing
     * stored, "FRAGMENT_ALBUMS" yields 2. An unrecognised string leaves position at 0, the same
     * value the songs tab gets by default. A null argument throws NullPointerException from the
     * string switch.
     */
    public int getFragmentPosition(String fragment){
        int position = 0;
        Integer[] positionArray = getFragmentOrder();

        switch (fragment){
             case songsFragmentKey :
                 position = positionArray[0];
                 break;
            case artistFragmentKey :
                position = positionArray[1];
                break;
            case albumFragmentKey :
                position = positionArray[2];
                break;
            case genreFragmentKey :
                position = positionArray[3];
                break;
            case folderFragmentKey :
                position = positionArray[4];
                break;
            case playlistFragmentKey :
                position = positionArray[5];
                break;
            case smartPlaylistFragmentKey :
                position = positionArray[6];
                break;
        }

        return position;
    }

    public void setOffScreenPageLimit(int offScreenPageLimit){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(offScreenPageLimitKey, offScreenPageLimit);
        editor.commit();
    }

    public int getOffScreenPageLimit(){
        return preferences.getInt(offScreenPageLimitKey, 7);
    }


    public int getArtistAdapterType(){
        return preferences.getInt(artistAdapterKey, 0);
    }

    public void setArtistAdapterType(int type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artistAdapterKey, type);
        editor.commit();
    }

    public int getAlbumAdapterType(){
        return preferences.getInt(albumAdapterKey, 0);
    }

    public void setAlbumAdapterType(int type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(albumAdapterKey, type);
        editor.commit();
    }

    public int getArtistActivityAlbumAdapterType(){
        return preferences.getInt(artistActivityAlbumAdapterKey, 0);
    }

    public void setArtistActivityAlbumAdapterType(int type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artistActivityAlbumAdapterKey, type);
        editor.commit();
    }

    public int getArtistActivityArtistAdapterType(){
        return preferences.getInt(artistActivityArtistAdapterKey, 0);
    }

    public void setArtistActivityArtistAdapterType(int type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artistActivityArtistAdapterKey, type);
        editor.commit();
    }

    /**
     * Writes the same key as setArtistActivityAlbumAdapterType, so
     * getArtistActivityAlbumAdapterType returns whichever of the two setters ran last.
     */
    public void setAlbumAdapterTypeForArtistActivity(int type){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artistActivityAlbumAdapterKey, type);
        editor.commit();
    }

    public int getArtistGroupMethod(){
        return preferences.getInt(artistGroupMethodKey, 0);
    }

    public void setArtistGroupMethod(int artistGroupMethod){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(artistGroupMethodKey, artistGroupMethod);
        editor.commit();
    }

    public void setSongsRatingDisplayMode(int songsRatingDisplayMode){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(songsRatingDisplayModeKey, songsRatingDisplayMode);
        editor.commit();
    }

    public int getSongsRatingDisplayMode(){
        return preferences.getInt(songsRatingDisplayModeKey, 0);
    }

    public Set<String> getBlacklist(){
        // When the key is absent, a new empty HashSet is returned, so callers always get a
        // non-null set.
        return preferences.getStringSet(blackListKey, new HashSet<String>());
    }

    /**
     * Commits a removal of the key first, then puts the new set on the same editor and commits
     * again, so the stored set is replaced wholesale. Between the two commits a reader sees the
     * key missing and gets an empty set. Passing null leaves the key removed.
     */
    public void setBlacklist(Set<String> blacklist){
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(blackListKey);
        editor.commit();

        editor.putStringSet(blackListKey, blacklist);
        editor.commit();
    }

    /**
     * Uses the same two-step remove-then-put replacement as setBlacklist, applied to the whitelist
     * key.
     */
    public void setWhiteList(Set<String> whiteList){
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(whiteListKey);
        editor.commit();

        editor.putStringSet(whiteListKey, whiteList);
        editor.commit();
    }

    public Set<String> getWhiteList(){
        return preferences.getStringSet(whiteListKey, new HashSet<String>());
    }


    public int getStatusNavTransparency(){
        return preferences.getInt(statusNavTransparency, 1);
    }

    public void setStatusNavTransparency(int statusNavTransparency){
        SharedPreferences.Editor editor = preferences.edit();
        // The this prefix is needed because the parameter shadows the key field of the same name;
        // without it, the value itself would be used as the key.
        editor.putInt(this.statusNavTransparency, statusNavTransparency);
        editor.commit();
    }

    public int getScrollingText(){
        return preferences.getInt(scrollingTextKey, 1);
    }

    public void setScrollingText(int scrollingText){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(scrollingTextKey, scrollingText);
        editor.commit();
    }

    public void setAudioVisualiser(int audioVisualiser){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(audioVisualiserKey, audioVisualiser);
        editor.commit();
    }

    /**
     * The fallback depends on the running platform: 11 below Android 6.0 (API 23), and 12 from it
     * on. A stored value overrides both.
     */
    public int getAudioVisualiser(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return preferences.getInt(audioVisualiserKey, 11);
        }else{
            return preferences.getInt(audioVisualiserKey, 12);
        }
    }

    public void setSwipeToSkip(int swipeToSkip){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(swipeToSkipKey, swipeToSkip);
        editor.commit();
    }

    public int getSwipeToSkip(){
        return preferences.getInt(swipeToSkipKey, 13);
    }

    public void setOptimisedScrolling(int optimisedScrolling){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(optimisedScrollingKey, optimisedScrolling);
        editor.commit();
    }

    public int getOptimisedScrolling(){
        return preferences.getInt(optimisedScrollingKey, 16);
    }

    public void setDisplayShuffleFab(int displayShuffleFabValue){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(displayShuffleFAB, displayShuffleFabValue);
        editor.commit();
    }

    public int getDisplayShuffleFab(){
        return preferences.getInt(displayShuffleFAB, 17);
    }

    /**
     * Hands out the static object all instances read, so writes made through it are seen by the
     * getters here.
     */
    public SharedPreferences getPreferences(){
        return preferences;
    }
}
