package com.valnevel.musicplayer.ContentProviders.SmartlistBuilder;

/**
 * How a smartlist rule compares, by the editor's rule spinner position. Text: contains, does not
 * contain, equals, does not equal, starts with, ends with. Numbers and dates: is, is not, greater,
 * greater or equal, less, less or equal. SmartlistManager reads the same codes.
 */
public final class Rules {
    public static final int[] String_Array_Rule_Values = {20, 21, 22, 23, 24, 25};
    public static final int[] Integer_Array_Rule_Values = {26, 27, 28, 29, 30, 31};
}
