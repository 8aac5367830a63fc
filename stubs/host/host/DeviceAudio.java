/*
 * Host side (Robolectric): stands in for the device's audio effect engines and the playback rate of
 * its media player. Robolectric's ShadowAudioEffect keeps the parameters an app sets but answers an
 * unset one with four zero bytes, so an equaliser has no level range, presets or band levels and a
 * bass boost or virtualiser says it cannot set a strength; its MediaPlayer drops PlaybackParams.
 * These shadows (robolectric.properties) answer as Android's bundled effects do: a five-band
 * equaliser of -15..15 dB with its ten presets, bass boost and virtualiser strengths of 0..1000,
 * a visualiser's capture size range, and a player that keeps the pitch and speed it is given.
 */
package host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

public final class DeviceAudio {

    private DeviceAudio() {
    }

    /** Centre frequencies (mHz) of the five bands. */
    static final int[] CENTRES = {60000, 230000, 910000, 3600000, 14000000};
    static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
            "Jazz", "Pop", "Rock"};
    /** Band levels (mB) of each preset. */
    static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300}, {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    static ByteBuffer value(int bytes) {
        return ByteBuffer.allocate(bytes).order(ByteOrder.nativeOrder());
    }

    static int param(ByteBuffer key, int index) {
        return key.limit() >= 4 * (index + 1) ? key.order(ByteOrder.nativeOrder()).getInt(4 * index) : -1;
    }

    static ByteBuffer shorts(int... values) {
        ByteBuffer b = value(2 * values.length);
        for (int v : values) b.putShort((short) v);
        return (ByteBuffer) b.rewind();
    }

    static byte[] key(int... params) {
        ByteBuffer b = value(4 * params.length);
        for (int p : params) b.putInt(p);
        return b.array();
    }

    @Implements(android.media.audiofx.Equalizer.class)
    public static class Equalizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            int band = param(key, 1);
            switch (param(key, 0)) {
                case 0: return Optional.of(shorts(CENTRES.length));            // PARAM_NUM_BANDS
                case 1: return Optional.of(shorts(-1500, 1500));               // PARAM_LEVEL_RANGE
                case 2: return Optional.of(shorts(0));                         // PARAM_BAND_LEVEL
                case 3: return Optional.of((ByteBuffer) value(4).putInt(CENTRES[band]).rewind()); // PARAM_CENTER_FREQ
                case 7: return Optional.of(shorts(PRESETS.length));            // PARAM_GET_NUM_OF_PRESETS
                case 8: return Optional.of(ByteBuffer.wrap((PRESETS[band] + "\0").getBytes(StandardCharsets.ISO_8859_1)));
                default: return super.getDefaultParameter(key);
            }
        }

        /** A preset (PARAM_CURRENT_PRESET) sets the band levels as the device's equaliser does. */
        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            int status = super.native_setParameter(psize, param, vsize, value);
            if (psize == 4 && param(ByteBuffer.wrap(param, 0, 4), 0) == 6) {
                short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                for (int band = 0; band < CENTRES.length; band++) {
                    super.native_setParameter(8, key(2, band), 2, shorts(PRESET_LEVELS[preset][band]).array());
                }
            }
            return status;
        }
    }

    /** Bass boost and virtualiser: strength supported (PARAM_STRENGTH_SUPPORTED), strength 0 until set. */
    static Optional<ByteBuffer> strength(ByteBuffer key) {
        int p = param(key, 0);
        return p == 0 ? Optional.of((ByteBuffer) value(4).putInt(1).rewind()) : p == 1 ? Optional.of(shorts(0)) : Optional.empty();
    }

    @Implements(android.media.audiofx.BassBoost.class)
    public static class BassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            return strength(key);
        }
    }

    @Implements(android.media.audiofx.Virtualizer.class)
    public static class Virtualizer extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            return strength(key);
        }
    }

    /** Capture sizes of 128..1024 bytes (Visualizer.getCaptureSizeRange is native and unanswered). */
    @Implements(android.media.audiofx.Visualizer.class)
    public static class Visualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setPitch(1f).setSpeed(1f);

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }
}
