/*
 * Host side (tests and runs only): stands in for a user's music folder. It writes short silent MP3
 * files made here (no downloads) and tags them with jaudiotagger, so the media provider stand-in has
 * real files with real tags to read.
 */
package host;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.ID3v24Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.id3.valuepair.TextEncoding;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Six short songs by two artists on three albums in three genres. */
public final class SampleMusic {

    /** artist, album artist, album, genre, year, track, title, seconds */
    static final String[][] SONGS = {
            {"The Lanterns", "The Lanterns", "Harbour Lights", "Rock", "2014", "1", "Low Tide", "2"},
            {"The Lanterns", "The Lanterns", "Harbour Lights", "Rock", "2014", "2", "Signal Fire", "3"},
            {"The Lanterns", "The Lanterns", "Harbour Lights", "Rock", "2014", "3", "Night Ferry", "4"},
            {"Mira Sol", "", "Glass Garden", "Jazz", "2019", "1", "Blue Hour", "3"},
            {"Mira Sol", "", "Glass Garden", "Jazz", "2019", "2", "Quiet Rooms", "2"},
            {"Mira Sol", "", "Winter Songs", "Ambient", "2021", "1", "First Snow", "5"},
    };
    /** Index of the song with embedded cover art, and of the one with replay gain tags. */
    static final int COVER_SONG = 2, GAIN_SONG = 4;
    public static final String TRACK_GAIN = "-6.50 dB", ALBUM_GAIN = "-7.25 dB";

    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        TAGGER_LOG.setLevel(Level.OFF); // jaudiotagger logs every read and write
    }

    /** MPEG-1 Layer III, 64 kbit/s, 44.1 kHz, mono: 208-byte frames of 1152 samples. */
    private static final int FRAME_BYTES = 208;

    private SampleMusic() {
    }

    /** Writes the songs as folder/artist/album/NN title.mp3 and returns their files. */
    public static List<File> write(File folder) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < SONGS.length; i++) {
            String[] s = SONGS[i];
            File dir = new File(folder, s[0] + "/" + s[2]);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, "0" + s[5] + " " + s[6] + ".mp3");
            writeSilence(file, Integer.parseInt(s[7]));
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = new ID3v24Tag();
            tag.setField(FieldKey.ARTIST, s[0]);
            if (!s[1].isEmpty()) tag.setField(FieldKey.ALBUM_ARTIST, s[1]);
            tag.setField(FieldKey.ALBUM, s[2]);
            tag.setField(FieldKey.GENRE, s[3]);
            tag.setField(FieldKey.YEAR, s[4]);
            tag.setField(FieldKey.TRACK, s[5]);
            tag.setField(FieldKey.TITLE, s[6]);
            if (i == COVER_SONG) {
                Artwork art = ArtworkFactory.getNew();
                art.setBinaryData(solidPng(32, 32, 0x2f6f9f));
                art.setMimeType("image/png");
                art.setPictureType(3); // front cover
                tag.setField(art);
            }
            if (i == GAIN_SONG) {
                tag.addField(txxx("REPLAYGAIN_TRACK_GAIN", TRACK_GAIN));
                tag.addField(txxx("REPLAYGAIN_ALBUM_GAIN", ALBUM_GAIN));
            }
            audio.setTag(tag);
            audio.commit();
            if (i == GAIN_SONG) {
                appendApeTag(file, "REPLAYGAIN_TRACK_GAIN", TRACK_GAIN, "REPLAYGAIN_ALBUM_GAIN", ALBUM_GAIN);
            }
            files.add(file);
        }
        return files;
    }

    /** Frames of silence lasting about the given seconds: valid headers, zeroed side info and data. */
    static void writeSilence(File file, int seconds) throws IOException {
        int frames = Math.round(seconds * 44100f / 1152f);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // sync
        frame[1] = (byte) 0xFB; // sync, MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x50; // 64 kbit/s, 44.1 kHz, no padding
        frame[3] = (byte) 0xC0; // mono
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) out.write(frame);
        }
    }

    private static ID3v24Frame txxx(String description, String value) {
        ID3v24Frame frame = new ID3v24Frame("TXXX");
        frame.setBody(new FrameBodyTXXX(TextEncoding.ISO_8859_1, description, value));
        return frame;
    }

    /** An APEv2 tag (header, text items, footer) at the end of the file: key, value, key, value... */
    static void appendApeTag(File file, String... pairs) throws IOException {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] value = pairs[i + 1].getBytes(StandardCharsets.UTF_8);
            writeLe(items, value.length);
            writeLe(items, 0); // UTF-8 text, read-write
            items.write(pairs[i].getBytes(StandardCharsets.US_ASCII));
            items.write(0);
            items.write(value);
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            apeHeader(out, items.size(), pairs.length / 2, 0xA0000000); // has header, is header
            items.writeTo(out);
            apeHeader(out, items.size(), pairs.length / 2, 0x80000000); // has header, is footer
        }
    }

    private static void apeHeader(OutputStream out, int itemBytes, int count, int flags) throws IOException {
        out.write("APETAGEX".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 2000);
        writeLe(out, itemBytes + 32); // items and footer
        writeLe(out, count);
        writeLe(out, flags);
        out.write(new byte[8]);
    }

    private static void writeLe(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    /** A PNG of one colour (0xRRGGBB): 8-bit RGB, every row filter 0. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >>> 16);
                    z.write(rgb >>> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(width);
        d.writeInt(height);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
