package unnamed;

/**
 * Implemented by errorListener; receives the MediaPlayer error codes on the main thread.
 */
public interface PlaybackErrorListener {
    public void onError(int what, int extra);
}
