/*
 * Callback with one boolean method; PlayNextTrackTask passes false and StopAndResetTask passes
 * true.
 */
package unnamed;

public interface PlaybackStateListener {
    public void onPlaybackChanged(boolean next);
}
