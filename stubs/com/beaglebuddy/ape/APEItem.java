// Stand-in for com.beaglebuddy.ape.APEItem of the Beaglebuddy Java MP3 library, which is not served by
// Maven Central. One item (key, flags, value) of an APE tag; only what ReplayGainReader calls.
package com.beaglebuddy.ape;

import java.nio.charset.StandardCharsets;

public class APEItem {
    private final String key;
    private final boolean text;
    private final byte[] value;

    APEItem(String key, boolean text, byte[] value) {
        this.key = key;
        this.text = text;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** True when the item's value is UTF-8 text (type bits 1-2 of its flags are 0). */
    public boolean isValueText() {
        return text;
    }

    public String getTextValue() {
        return new String(value, StandardCharsets.UTF_8);
    }
}
