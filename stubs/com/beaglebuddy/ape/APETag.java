// Stand-in for com.beaglebuddy.ape.APETag of the Beaglebuddy Java MP3 library, which is not served by
// Maven Central. Reads an APE tag from the end of a file, written from the APE tag format's description:
// a 32-byte footer ("APETAGEX", version, tag size, item count, flags, 8 reserved bytes; numbers are
// little-endian) at the end of the file or just before a 128-byte ID3v1 tag, preceded by the items;
// each item is value size, item flags, a NUL-terminated key and the value.
package com.beaglebuddy.ape;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class APETag {
    private static final int FOOTER_SIZE = 32;
    private static final int ID3V1_SIZE = 128;

    private final List<APEItem> items;

    private APETag(List<APEItem> items) {
        this.items = items;
    }

    public List<APEItem> getItems() {
        return items;
    }

    /** The file's APE tag, or null when it has none. */
    public static APETag read(RandomAccessFile file) throws IOException {
        long end = file.length();
        if (end >= ID3V1_SIZE && startsWith(file, end - ID3V1_SIZE, "TAG")) end -= ID3V1_SIZE;
        if (end < FOOTER_SIZE || !startsWith(file, end - FOOTER_SIZE, "APETAGEX")) return null;

        ByteBuffer footer = readBytes(file, end - FOOTER_SIZE, FOOTER_SIZE);
        int version = footer.getInt(8);
        long tagSize = footer.getInt(12) & 0xffffffffL;    // items + footer, without the header
        int itemCount = footer.getInt(16);
        if (tagSize < FOOTER_SIZE || tagSize > end) throw new IOException("APE tag size out of range: " + tagSize);

        ByteBuffer data = readBytes(file, end - tagSize, (int) (tagSize - FOOTER_SIZE));
        List<APEItem> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            int valueSize = data.getInt();
            int flags = data.getInt();
            int keyStart = data.position();
            while (data.get() != 0) {
                // the key runs to its NUL
            }
            String key = new String(data.array(), keyStart, data.position() - keyStart - 1, StandardCharsets.US_ASCII);
            byte[] value = new byte[valueSize];
            data.get(value);
            // APEv1 (version 1000) items are all text; in APEv2, type 0 of bits 1-2 is UTF-8 text
            items.add(new APEItem(key, version < 2000 || (flags & 6) == 0, value));
        }
        return new APETag(items);
    }

    private static boolean startsWith(RandomAccessFile file, long position, String id) throws IOException {
        byte[] bytes = readBytes(file, position, id.length()).array();
        return new String(bytes, StandardCharsets.US_ASCII).equals(id);
    }

    private static ByteBuffer readBytes(RandomAccessFile file, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
