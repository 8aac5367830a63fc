/*
 * Fades a track in from silence to player.volume in 100 equal steps, then hands it over as the
 * current player when activate is set. If stopAll raised stopping meanwhile, it clears the flag
 * and tears down every player instead.
 */
package unnamed;

class FadeInTask implements Runnable {
	final MusicPlayer player;
	final int gain;
	final PulseMediaPlayer track;
	final boolean activate;
	final MusicPlayer owner;

	FadeInTask(MusicPlayer p, int g, PulseMediaPlayer t, boolean b, MusicPlayer mp) {
		player = p; gain = g; track = t; activate = b;
		owner = mp;
	}

	@Override
	public void run() {
		try {
			float vol = player.volume / 100.0f;
			float i = 0.0f;
			// gain holds the fade length in ms: 2000 gives 20 ms per step, about two seconds over
			// the 100 steps.
			int sleep = gain / 100;
			while (i < player.volume && !player.stopping) {
				track.setVolume(i, i);
				i += vol;
				player.sleepQuietly(sleep);
			}

			if (player.stopping) {
				player.stopping = false;
				player.releasePlayer(track);
				player.resetAll();
				Runtime.getRuntime().gc();
			} else if (activate) {
				// Only crossfades pass activate=true, so this is where the faded-in track replaces
				// currentPlayer and receives completion callbacks.
				player.currentPlayer = track;
				player.currentPlayer.setOnCompletionListener(owner);
				MusicPlayer.playState = 1;
				player.trackMode = 10;
			}

		} catch (IllegalStateException e) {
			// If a player call fails mid-fade, a track meant to become current is reset and
			// released instead.
			e.printStackTrace();
			if (activate && !player.stopping) {
				track.reset();
				track.release();
			}
			if (player.stopping) {
				player.stopping = false;
				player.releasePlayer(track);
				player.resetAll();
				Runtime.getRuntime().gc();
			}
		}
	}
}
