/*
 * Extends Songs with the playlist's name and the member _ID of each entry. The ids are queried
 * from the URI and sort order that are also handed to Songs, and refresh and resort reload them
 * after the list changes, so getTrackId(position) stays paired with the entry at that position.
 */
package com.valnevel.musicplayer.ContentProviders;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import unnamed.SortSettings;

public class Playlist extends Songs {

    /**
     * Member _ID values in query order, indexed by list position; cleared before each reload so no
     * entry appears twice, and empty when the query returns no cursor.
     */
    private ArrayList<Long> trackIds = new ArrayList<>();
    private Long playlistId;
    private String playlistName;
    private String sortOrder2;
    private Uri uri2;

    public Playlist(Context context, Uri uri, String sortOrder, Long playlistId) {
        super(context, uri.toString(), sortOrder, true);
        this.playlistId = playlistId;
        this.playlistName = findPlaylistName(playlistId);
        this.uri2 = uri;
        this.sortOrder2 = sortOrder;
        loadTrackIds();
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    /**
     * Plain list lookup: a position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public long getTrackId(int position){
        return trackIds.get(position);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The member ids follow the re-read list, so a position still finds its own member.
        trackIds.clear();
        loadTrackIds();
    }

    /**
     * Reads the playlist sort from SortSettings, hands it to Songs, then reloads the ids in that
     * order; without the reload, positions would pair with ids from the old order.
     */
    public void resort(){
        sortOrder2 = new SortSettings(context).getPlaylistSort();
        setSortOrder(sortOrder2);
        trackIds.clear();
        loadTrackIds();
    }

    private void loadTrackIds() {
        Cursor c;
        ContentResolver musicResolver = context.getContentResolver();
        String[] columns = {MediaStore.Audio.Playlists.Members._ID};

        c = musicResolver.query(uri2, columns, null, null, sortOrder2);

        while (c != null && c.moveToNext()) {
            trackIds.add(c.getLong(0));
        }
        if (c != null) c.close();

    }

    /**
     * Scans every playlist row until the id matches; returns null if none matches or the query
     * gives no cursor.
     */
    private String findPlaylistName(long id) {
        String playlistName = null;
        Cursor c;
        ContentResolver musicResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        c = musicResolver.query(uri, columns, null, null, null);

        while (c != null && c.moveToNext()) {
            if (id == c.getLong(0)) {
                playlistName = c.getString(1);
                break;
            }
        }
        if (c != null) c.close();

        return playlistName;
    }
}
