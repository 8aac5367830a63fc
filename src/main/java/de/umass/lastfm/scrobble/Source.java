/*
 * Deprecated enum that pairs each scrobble source with the one-letter code returned by getCode.
 */
package de.umass.lastfm.scrobble;

@Deprecated
public enum Source
{
    USER("P"),
    NON_PERSONALIZED_BROADCAST("R"),
    PERSONALIZED_BROADCAST("E"),
    LAST_FM("L"),
    UNKNOWN("U");

    private String value;

    Source(String value)
    {
        this.value = value;
    }

    public String getCode()
    {
        return value;
    }
}
