/*
 * Callback interface with a single no-argument method, onQueueEnded.
 */
package unnamed;

public interface TrackStartedListener {
    public void onQueueEnded();
}
