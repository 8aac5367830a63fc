package com.valnevel.musicplayer.ContentProviders.SmartlistBuilder;

/**
 * What a smartlist rule looks at, by the editor's content spinner position: artist, album, title,
 * file name, rating, duration, year, track number, play count, date added, date last played.
 * SmartlistManager reads the same codes.
 */
public final class Content {
    public static final int[] Content_Array_Values = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
}
