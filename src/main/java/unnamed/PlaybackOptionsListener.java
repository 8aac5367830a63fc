package unnamed;

/**
 * Implemented by playbackListener; onSwitchedToPrevious receives false on success and true on
 * fallback.
 */
public interface PlaybackOptionsListener {
    void preloadAdjacentTracks(boolean unused);

    void onSwitchedToNext(boolean fallback);

    void onSwitchedToPrevious(boolean fallback);
}
