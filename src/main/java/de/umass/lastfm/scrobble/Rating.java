/*
 * Deprecated enum that gives each rating a one-letter code, returned by getCode.
 */
package de.umass.lastfm.scrobble;

@Deprecated
public enum Rating
{
    LOVE("L"),
    BAN("B"),
    SKIP("S");

    private String value;

    Rating(String value)
    {
        this.value = value;
    }

    public String getCode()
    {
        return value;
    }
}
