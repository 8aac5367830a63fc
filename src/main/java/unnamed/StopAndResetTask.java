/*
 * Reports onPlaybackChanged(true) and onFailure through the TrackCompletionTask's player, then
 * sets playState to 13.
 */
package unnamed;

class StopAndResetTask implements Runnable{
    final TrackCompletionTask task;

    StopAndResetTask(TrackCompletionTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.player.completionListener.onPlaybackChanged(true);
        task.player.failureListener.onFailure();
        MusicPlayer.playState = 13;
    }
}
