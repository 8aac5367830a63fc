/*
 * Fallback posted by PlayNextTrackTask's gapless path without a standby player. It makes the same
 * two calls as ResumeTaskA, then sets playState to 13.
 */
package unnamed;

class ResumeTaskB implements Runnable{
    final PlayNextTrackTask task;

    ResumeTaskB(PlayNextTrackTask playNextTrackTask) {
        task = playNextTrackTask;
    }

    @Override
    public void run() {
        task.player.playbackListener.onSwitchedToPrevious(true);
        task.player.seekListener.onStandbyPlayerMissing();
        MusicPlayer.playState = 13;
    }
}
