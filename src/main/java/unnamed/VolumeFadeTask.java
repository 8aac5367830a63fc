/*
 * Fades a player from the engine volume to silence in 100 steps over durationMs. It then pauses
 * the player and restores its volume for the next start, or releases it, or, when stopAll raised
 * stopping, tears down every player. An IllegalStateException caught in run gets the same release
 * handling.
 */
package unnamed;

class VolumeFadeTask implements Runnable {
	final MusicPlayer engine;
	final int durationMs;
	final PulseMediaPlayer player;
	final boolean pause;
	final boolean release;

	VolumeFadeTask(MusicPlayer eng, int ms, PulseMediaPlayer mp, 
			boolean p, boolean a) {
		engine = eng; durationMs = ms; player = mp; pause = p;
		release = a;
	}

	@Override
	public void run() {
		try {
			fade();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (release && !engine.stopping) {
				player.reset();
				player.release();
			}
			if (engine.stopping) {
				engine.stopping = false;
				engine.releasePlayer(player);
				engine.resetAll();
				Runtime.getRuntime().gc();
			}
		}
	}

	private void fade() {
		float vol = engine.volume / 100.0f;
		float i = engine.volume;
		// With 3000 ms each step sleeps 30 ms; below 100 ms, integer division makes the steps 0
		// ms.
		int sleep = durationMs / 100;
		while (i > 0.0f && !engine.stopping) {
			player.setVolume(i, i);
			i -= vol;
			engine.sleepQuietly(sleep);
		}

		if (engine.stopping) {
			engine.stopping = false;
			engine.releasePlayer(player);
			engine.resetAll();
			Runtime.getRuntime().gc();
		} else if (pause) {
			player.pause();
			player.setVolume(engine.volume, engine.volume);
		} else if (release) {
			engine.releasePlayer(player);
		}
	}
}
