/*
 * Makes the same calls as StopAndReleaseTask, onSwitchedToNext(true) followed by
 * onPlaybackStopped, then sets playState to 13.
 */
package unnamed;

class StopAndReleaseTaskB implements Runnable{
    final TrackCompletionTask task;

    StopAndReleaseTaskB(TrackCompletionTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.player.playbackListener.onSwitchedToNext(true);
        task.player.unavailableListener.onPlaybackStopped();
        MusicPlayer.playState = 13;
    }
}
