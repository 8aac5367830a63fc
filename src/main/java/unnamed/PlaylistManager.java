/*
 * Wraps media store playlist operations: create, rename, delete, add, move and remove members,
 * plus M3U import and export. Playlists and their members are addressed by id through the external
 * Playlists and Members URIs. A separate set of locked playlist ids is kept as strings in the
 * PLAYLIST_TOOLS_FILE shared preferences under KEY_LOCKED_PLAYLISTS, and deletePlaylist also
 * unlocks the id. importM3u reads file paths, finds each song by its DATA path, creates a playlist
 * named after the file and adds the songs through addMember, while exportPlaylist writes a
 * playlist's file names to an .m3u file.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valnevel.musicplayer.ContentProviders.Playlist;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PlaylistManager {

    private static final String LOCKED_PLAYLISTS = "KEY_LOCKED_PLAYLISTS";

    Context context;

    public PlaylistManager(Context context){
        this.context = context;
    }

    public Playlist getPlaylist(long id){
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        return new Playlist(context,uri,new SortSettings(context).getPlaylistSort(), id);
    }


    public long createPlaylist(String name){
        Uri uri2 = MediaStore.Audio.Playlists.getContentUri("external");
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Audio.Playlists.NAME, name);
        Uri newUri = context.getContentResolver().insert(uri2, cv);
        context.getContentResolver().notifyChange(
                Uri.parse("content://media"), null);
        // When the insert returns a URI, the new id is parsed from its last segment.
        if (newUri != null) {
            return ContentUris.parseId(newUri);
        }
        // Get Id
        PlaylistLoader pm = new PlaylistLoader(context, "date_added");
        // Without an inserted uri, the new id is read as the last playlist ordered by date_added,
        // so this relies on the new playlist sorting last.
        return pm.getId(pm.getNameCount() - 1);
    }

    public void deletePlaylist(long id){
        context.getContentResolver().delete(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_id=?",
                new String[]{String.valueOf(id)});
        unlockPlaylist(id);
    }

    public void moveMember(long playlistId, int oldPosition, int newPosition){
        MediaStore.Audio.Playlists.Members.moveItem(context.getContentResolver(),playlistId,oldPosition,newPosition);
    }
    
    public void addMember(long playlistId, String songId, int numItems) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ContentValues cv = new ContentValues();
        cv.put("audio_id", songId); // Insert song id
        // play_order is numItems + 1, so passing the current member count appends the song: with 3
        // members it gets play order 4.
        cv.put("play_order", numItems + 1); // Insert play order
        context.getContentResolver().insert(uri, cv);
        context.getContentResolver().notifyChange(uri, null);
    }

    public void addSongs(Songs songs) {
        ArrayList<Long> songIds = new ArrayList<>();
        // Only the song ids are collected; they go to the add-to-playlist dialog together with a
        // PlaylistLoader.
        for (int i = 0; i < songs.size(); i++) {
            songIds.add(songs.getId(i));
        }
        SortDialogPresenter presenter = new SortDialogPresenter(context);
        presenter.showAddToPlaylistDialog(new PlaylistLoader(context), songIds);
    }

    public void removeMembers(long playlistId, String[] ids) {

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // Builds one placeholder per id, e.g. three ids give "_id IN (?,?,?)", matched against the
        // _id column of this playlist's members table.
        context.getContentResolver().delete(uri,
                "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")", ids); // Delete ids
        context.getContentResolver().notifyChange(uri, null); // Update

    }

    public void renamePlaylist(long id, String name){

        String whereClause =  "_id =? ";
        // Selection args
        String[] whereArgs = { Long.toString(id) };
        // Values
        ContentValues cl = new ContentValues();
        cl.put(MediaStore.Audio.Playlists.NAME, name);
        // Change name
        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cl, whereClause,
                whereArgs);
    }

    public SharedPreferences getPreferences(){

        return context.getSharedPreferences("PLAYLIST_TOOLS_FILE",Context.MODE_PRIVATE);
    }

    public boolean isLocked(long id){
        // Ids are stored as decimal strings, so playlist 42 counts as locked when the set contains
        // "42".
        return getPreferences().getStringSet(LOCKED_PLAYLISTS,new HashSet<String>()).contains(String.valueOf(id));

    }

    public void lockPlaylist(long id){
        Set<String> lockedPlayListsCopy = getPreferences().getStringSet(LOCKED_PLAYLISTS,new HashSet<String>());
        lockedPlayListsCopy.add(String.valueOf(id));
        SharedPreferences.Editor e = getPreferences().edit();
        e.remove(LOCKED_PLAYLISTS);
        e.commit();
        e.putStringSet(LOCKED_PLAYLISTS, lockedPlayListsCopy);
        e.commit();
    }

    public void unlockPlaylist(long id){
        Set<String> lockedPlayListsCopy = getPreferences().getStringSet(LOCKED_PLAYLISTS,new HashSet<String>());
        lockedPlayListsCopy.remove(String.valueOf(id));
        SharedPreferences.Editor e = getPreferences().edit();
        e.remove(LOCKED_PLAYLISTS);
        e.commit();
        e.putStringSet(LOCKED_PLAYLISTS, lockedPlayListsCopy);
        e.commit();
    }

    public boolean importM3u(String path){
        boolean importSuccessful = false;

        File m3uFile = new File(path);
        try {
            BufferedReader reader = new BufferedReader(new FileReader(m3uFile));
            String line;
            ArrayList<String> songPaths = new ArrayList<>();
            ArrayList<String> audioFormats = new ArrayList<>();
            Collections.addAll(audioFormats,context.getResources().getStringArray(R.array.AUDIO_FORMAT_array));
            while((line = reader.readLine()) != null){
                // Filter out info lines etc, and stick to filepaths
                if(!line.contains(".") || line.contains("#") || line.contains(":") || line.contains(",")|| !audioFormats.contains(line.substring(line.lastIndexOf("."),line.length()))){
                    continue;
                }
                songPaths.add(line);
            }
            reader.close();
            Songs songs = new Songs(context,true);
            for(String path2:songPaths){
                // Each kept line is looked up as an exact DATA path; a path with no matching song
                // is printed and skipped.
                Songs tempSongs = new Songs(context,MediaStore.Audio.Media.DATA,new String[]{path2},null,true,true);
                if(!tempSongs.isEmpty()){
                    songs.addSong(tempSongs,0);
                } else {
                    System.out.println("FILE NOT FOUND: " + path2);
                }

            }

            // Create and fill playlist
            long k = createPlaylist(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
            for (int i = 0; i < songs.size(); i++) {
                // Passing i gives play orders 1, 2, 3 ... in file order.
                this.addMember(k, String.valueOf(songs.getId(i)), i);
            }
            // Success means the file was read without an IOException, even when no song was found.
            importSuccessful = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return importSuccessful;
    }


    public String exportPlaylist(long playlistId){
        String exportPath = null;
        Playlist playlist = getPlaylist(playlistId);
        try {
            File rootFile = UiUtils.getPlayListsDirectory();
            rootFile.mkdirs();
            File m3uFile = new File(rootFile.getAbsolutePath() + "/"
                    + playlist.getPlaylistName() + ".m3u");
            // Any existing file with this name is deleted first, so exporting replaces it; the
            // FileWriter then appends to the new empty file.
            m3uFile.delete();
            m3uFile.createNewFile();
            // Store path
            exportPath = m3uFile.getAbsolutePath();
            FileWriter fw = new FileWriter(m3uFile, true);
            fw.write("#EXTM3U\n");
            String path;
            for (int i = 0; i < playlist.size(); i++) {
                path = playlist.getPath(i);
                // Get file name only
                fw.write(path.substring(path.lastIndexOf("/") + 1) + "\n");
            }
            fw.flush();
            fw.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return exportPath;
    }
}
