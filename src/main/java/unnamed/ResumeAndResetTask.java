/*
 * Fallback posted by PlayNextTrackTask when no current player exists. It calls
 * onPlaybackChanged(false), reports failure and sets playState to 13.
 */
package unnamed;

class ResumeAndResetTask implements Runnable{
    final PlayNextTrackTask task;

    ResumeAndResetTask(PlayNextTrackTask playNextTrackTask) {
        task = playNextTrackTask;
    }

    @Override
    public void run() {
        task.player.completionListener.onPlaybackChanged(false);
        task.player.failureListener.onFailure();
        MusicPlayer.playState = 13;
    }
}
