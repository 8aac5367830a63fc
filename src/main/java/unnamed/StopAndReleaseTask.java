/*
 * Reports onSwitchedToNext(true) and onPlaybackStopped through the given TrackCompletionTask's
 * player, then sets playState to 13.
 */
package unnamed;

class StopAndReleaseTask implements Runnable{
    final TrackCompletionTask task;

    StopAndReleaseTask(TrackCompletionTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.player.playbackListener.onSwitchedToNext(true);
        task.player.unavailableListener.onPlaybackStopped();
        MusicPlayer.playState = 13;
    }
}
