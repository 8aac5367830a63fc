/*
 * Fallback posted by PlayNextTrackTask's cross-fade path without a standby player. It reports
 * onSwitchedToPrevious(true) and onStandbyPlayerMissing, then sets playState to 13.
 */
package unnamed;

class ResumeTaskA implements Runnable{
    final PlayNextTrackTask task;

    ResumeTaskA(PlayNextTrackTask playNextTrackTask) {
        task = playNextTrackTask;
    }

    @Override
    public void run() {
        task.player.playbackListener.onSwitchedToPrevious(true);
        task.player.seekListener.onStandbyPlayerMissing();
        MusicPlayer.playState = 13;
    }
}
