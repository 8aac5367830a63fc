/*
 * Moves a MusicPlayer on to its next track in one of three ways, chosen by the player's settings:
 * a cross-fade between the current and standby players, a gapless swap to the standby player, or a
 * plain notice to the completion listener. When the player object it needs is null, it posts a
 * fallback task to the player's handler instead. It reads and writes the shared static
 * MusicPlayer.playState.
 */
package unnamed;

class PlayNextTrackTask implements Runnable{
    final MusicPlayer player;
    final boolean systemTriggered;
    final MusicPlayer completionHandler;

    PlayNextTrackTask(MusicPlayer ep, boolean b, MusicPlayer ep2) {
        player = ep;
        systemTriggered = b;
        completionHandler = ep2;
    }

    @Override
    public void run() {
        // Only play states 0, 1, 2, 4 and 13 act. Any other state, including 3, which the
        // cross-fade path sets, makes the run do nothing.
        switch (MusicPlayer.playState) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 13: {
                player.gainFromTag = false;
                // With replay gain type 11 the standby gain is applied before the switch.
                if (player.replayGainType == 11) {
                    player.setReplayGain(player.standbyGain, true);
                }
                if (player.crossFade == 10) {
                    if (player.standbyPlayer != null) {
                        MusicPlayer.playState = 3;
                        player.trackMode = 12;
                        // A system-triggered run uses the system interval and a user-triggered run
                        // uses the user interval. The same time drives both fades so they overlap,
                        // and the standby player is started just before its fade-in begins.
                        int crossFadeTime = systemTriggered ? player.systemCrossFadeInterval : player.userCrossFadeInterval;
                        player.currentPath = player.nextPath;
                        player.fadeOutTrack(player.currentPlayer, crossFadeTime, true, false);
                        player.standbyPlayer.start();
                        player.fadeInTrack(player.standbyPlayer, crossFadeTime, true);
                        player.playbackListener.onSwitchedToPrevious(false);
                    }
                    else {
                        player.handler.post(new ResumeTaskA(this));
                    }
                }else if (player.gaplessPlayback == 6) {
                    if (player.standbyPlayer != null) {
                        // The swap sets playState to -1 while the old player is released, 0 once
                        // the standby player is current at full volume, and 1 after it starts. The
                        // completion handler then moves to the new player.
                        MusicPlayer.playState = -1;
                        player.releasePlayer(player.currentPlayer);
                        player.currentPlayer = player.standbyPlayer;
                        player.currentPath = player.standbyPath;
                        MusicPlayer.playState = 0;
                        player.currentPlayer.setVolume(1.0f, 1.0f);
                        player.currentPlayer.start();
                        MusicPlayer.playState = 1;
                        player.currentPlayer.setOnCompletionListener(completionHandler);
                        player.playbackListener.onSwitchedToPrevious(false);
                    }
                    else {
                        player.handler.post(new ResumeTaskB(this));
                    }
                }else {
                    // With neither cross-fade nor gapless set, only this branch calls System.gc()
                    // and returns early.
                    if (player.currentPlayer != null) {
                        player.completionListener.onPlaybackChanged(false);
                    }
                    else {
                        player.handler.post(new ResumeAndResetTask(this));
                    }
                    System.gc();
                    return;
                }
            }
        }
    }
}
