package unnamed;

/**
 * Implemented by failureListener; called when a track could not be loaded or handed over.
 */
public interface PlaybackFailureListener {
    public void onFailure();
}
