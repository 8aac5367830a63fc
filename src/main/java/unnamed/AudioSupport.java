package unnamed;

import android.os.Build;

/**
 * What the running platform supports for playback and file access, by API level.
 */
public class AudioSupport {

    public static boolean isBelowApi(int api) {
        return Build.VERSION.SDK_INT < api;
    }

    public static boolean isMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * PlaybackParams (pitch and speed) exist from Marshmallow on.
     */
    public static boolean isPlaybackParamsSupported() {
        return isMarshmallowOrHigher();
    }

    /**
     * Document trees (DocumentFile.fromTreeUri) reach secondary storage from Lollipop on.
     */
    public static boolean usesDocumentFile() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * On KitKat secondary storage is written through a MediaStore URI instead.
     */
    public static boolean usesMediaStore() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }
}
