package unnamed;

/**
 * Implemented by playbackListener; onShuffleChanged receives false on success and true on
 * fallback.
 */
public interface PlaybackOptionsListener {
    void preloadAdjacentTracks(boolean enabled);

    void onRepeatChanged(boolean enabled);

    void onShuffleChanged(boolean enabled);
}
