/*
 * Callback for position and duration; PlaybackProgressMonitor passes both in whole seconds.
 */
package unnamed;

public interface ProgressListener {
    public void onProgressChanged(int position, int duration);
}
