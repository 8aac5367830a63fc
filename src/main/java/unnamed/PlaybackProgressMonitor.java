/*
 * Polls a MusicPlayer about once a second while playState is 0 through 4, reports progress to
 * bufferListener, and starts a cross-fade or gapless hand-off near the end of a track. States 0, 2
 * and 4 park the loop in an inner wait; states 1 and 3 let it poll. fadeMode is set to 2 while
 * parked, 1 while polling and 3 on exit.
 */
package unnamed;

class PlaybackProgressMonitor implements Runnable {
	final MusicPlayer player;

	PlaybackProgressMonitor(MusicPlayer ep) {
		player = ep;
	}

	@Override
	public void run() {
		while ((MusicPlayer.playState == 1 || MusicPlayer.playState == 3 || MusicPlayer.playState == 2
				|| MusicPlayer.playState == 0 || MusicPlayer.playState == 4)) {
			while (MusicPlayer.playState == 2 || MusicPlayer.playState == 0 || MusicPlayer.playState == 4) {
				MusicPlayer.sleepQuietly(player, 1000);
				player.fadeMode = 2;
			}
			player.fadeMode = 1;
			int totalTime = 0;
			try {
				if (player.currentPlayer != null) {
					// gainIndex holds the position in ms and crossFadeLimit the ms left. An
					// IllegalStateException leaves totalTime at 0 and any field not yet set
					// unchanged.
					player.gainIndex = player.currentPlayer.getCurrentPosition();
					player.crossFadeLimit = player.currentPlayer.getDuration()
							- player.gainIndex;
					totalTime = player.currentPlayer.getDuration() / 1000;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			player.bufferListener.onProgressChanged(
					player.gainIndex / 1000, totalTime);
			// A cross-fade starts when the whole seconds left equal the system interval's whole
			// seconds, or the time left drops below the interval. For example, an interval of 5000
			// with 5400 ms left gives 5 == 5. The check is skipped for repeat-one, gapless, or
			// state 3.
			if ((player.crossFade == 10
					&& ((player.crossFadeLimit / 1000) == (player.systemCrossFadeInterval / 1000))
					&& (!player.repeatOne) && (!player.gapless) && (MusicPlayer.playState != 3))
					|| (player.crossFade == 10
							&& (player.crossFadeLimit < player.systemCrossFadeInterval)
							&& (!player.repeatOne) && (!player.gapless) && (MusicPlayer.playState != 3))) {
				if (!player.completing) {
					System.out.println("STARTING CROSS FADE");
					player.advanceTrack(true);

				}

			} else if (((player.gaplessPlayback == 6)
					&& ((player.crossFadeLimit / 1000) == 1) && (!player.dirty)
					&& (!player.repeatOne) && (MusicPlayer.playState != 3))
					|| ((player.gaplessPlayback == 6)
							&& (player.crossFadeLimit < 1000) && (!player.dirty)
							&& (!player.repeatOne) && (MusicPlayer.playState != 3))) {
				if (!player.completing) {
					// The wait shrinks as the end nears: 1500 ms left sleeps 900, 400 left sleeps
					// 300, 100 left sleeps 10, and under 100 sleeps 0. dirty then blocks this
					// branch on later polls until it is cleared.
					if (player.crossFadeLimit >= 900) {
						MusicPlayer.sleepQuietly(player, 900);
					} else {
						int i = player.crossFadeLimit - 100;
						int sleepTime = (i > 0) ? i : (player.crossFadeLimit / 100) * 10;
						MusicPlayer.sleepQuietly(player, sleepTime);
					}
					System.out.println("STARTING GAPELESS");
					player.dirty = true;
					if (player.nextPlayer != null) {
						player.nextPlayer.setVolume(player.volume, player.volume);
						player.nextPlayer.start();
					} else {
						System.out.println("MP3 IS NULL");
					}
				}
			}
			// With repeat-one, the track seeks back to 0 once fewer than 2000 ms remain, unless a
			// fade is running (state 3).
			if (((MusicPlayer.playState != 3) && (player.repeatOne) && (player.crossFadeLimit / 1000 <= 1))) {
				player.seekTo(0);
			}
			MusicPlayer.sleepQuietly(player,1000);
		}
		player.fadeMode = 3;
	}
}
