/*
 * Callback with one method, which both StopAndRelease tasks call through unavailableListener.
 */
package unnamed;

public interface PlaybackStoppedListener {
    public void onPlaybackStopped();
}
