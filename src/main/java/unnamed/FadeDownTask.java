/*
 * Lowers the current player's volume by 0.01 every 10 ms to just above 0.5, then sets fadedOut;
 * from 1.0 that is about 50 steps.
 */
package unnamed;

class FadeDownTask implements Runnable {
	final MusicPlayer player;

	FadeDownTask(MusicPlayer p) { player = p; }

	@Override
	public void run() {
		float i = player.volume;
		while (i > 0.5f) {
			player.currentPlayer.setVolume(i,i);
			i -= 0.01f;
			player.sleepQuietly(10);
		}
		player.fadedOut = true;
	}
}
