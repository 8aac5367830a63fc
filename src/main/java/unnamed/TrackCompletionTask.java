/*
 * Moves playback to the next track on the playback executor, choosing a crossfade, a gapless
 * handover or a plain completion report from the cached settings. force is advanceTrack's prepared
 * argument: it selects the system crossfade interval and, together with an armed gapless flag,
 * replaces the crossfade with a direct handover.
 */
package unnamed;

class TrackCompletionTask implements Runnable {
	final MusicPlayer player;
	final boolean force;
	final MusicPlayer owner;
	
	TrackCompletionTask(MusicPlayer p, boolean b, MusicPlayer mp) {
		player = p; force = b; owner = mp;
	}
	
	@Override
	public void run() {
		// Acts only in states 0, 1, 2, 4 and 13, so it does nothing while a crossfade already runs
		// (3), during a reload (-1) or after a reset (5).
		if (MusicPlayer.playState == 0
				|| MusicPlayer.playState == 1
				|| MusicPlayer.playState == 2
				|| MusicPlayer.playState == 4
				|| MusicPlayer.playState == 13) {
			// Cleared so that setReplayGain applies nextGain instead of keeping the outgoing
			// track's tag gain.
			player.gainFromTag = false;
			if (player.replayGainType == 11) {
				player.setReplayGain(player.nextGain, true);
			}
			boolean skip = force && player.gapless;
			/**********************************************************************
			 * Cross fade is set to engage, this takes priority to anything else
			 **********************************************************************/
			
			if (player.crossFade == 10 && !skip) {
				
				if (player.nextPlayer != null) {
					MusicPlayer.playState = 3;
					player.trackMode = 11;
					int interval = force ? player.systemCrossFadeInterval
							: player.userCrossFadeInterval;
					
					// The chosen interval is capped by crossFadeLimit: an interval of 8000 ms with
					// a limit of 5000 gives a 5000 ms fade.
					interval = (player.crossFadeLimit < interval) ? player.crossFadeLimit
							: interval;
					
					player.currentPath = player.nextPath;
					// The old player fades out and is released (finalState=true) while the muted
					// next player starts and fades in; FadeInTask with activate=true then makes it
					// currentPlayer.
					player.fadeOutTrack(player.currentPlayer, interval, true, false);
					player.nextPlayer.start();
					player.fadeInTrack(player.nextPlayer, interval, true);
					player.playbackListener
							.onSwitchedToNext(false);
					
				} else {
					System.out.println("MP3 IS NULL ERROR");
					 player.handler.post(new StopAndReleaseTask(this));
				} /****************************************************************** 
				 * Gapless playback hands over to the preloaded next player
				 ******************************************************************/ 				
			} else if (player.gaplessPlayback == 6 || skip) {
				if (player.nextPlayer != null) {
					try {
						// Started here at full volume with no fade, and only if it is not already
						// playing.
						if (!player.nextPlayer.isPlaying()) {
							player.nextPlayer.setVolume(player.volume, player.volume);
							player.nextPlayer.start();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					
					// Swap the next player in as the current one
					player.currentPlayer.reset(); player.currentPlayer.release();
					player.currentPlayer = player.nextPlayer;
					player.currentPath = player.nextPath;
					// On this path currentPlayer is the same object as nextPlayer, so volume and
					// start are applied to the new track again.
					if (!force) {
						player.currentPlayer.setVolume(player.volume, player.volume);
						player.currentPlayer.start();
					}
					MusicPlayer.playState = 1;
					player.currentPlayer
							.setOnCompletionListener(owner);
					player.playbackListener.onSwitchedToNext(false);
					
				} else {
					 player.handler.post(new StopAndReleaseTaskB(this));
				}
				player.dirty = false;
				/***************************************************************** 
				 * Cross fade and gapless are off, report the finished track
				 *****************************************************************/ 
			} else {
				// When neither crossfade nor gapless applies, completionListener decides what
				// plays next; if no player is current, StopAndResetTask is posted to the main
				// thread instead.
				if (player.currentPlayer != null) {
					player.completionListener.onPlaybackChanged(true);
				} else {
					 player.handler.post(new StopAndResetTask(this));
				}
				System.gc();
			}
		}
	}
}
