/*
 * Steps the current player's volume up from 0.5 by 0.01 every 10 ms to player.volume, then clears
 * fadedOut.
 */
package unnamed;

class FadeUpTask implements Runnable {
	final MusicPlayer player;
	
	FadeUpTask(MusicPlayer p) { player = p; }
	
	@Override
	public void run() {
		float i = 0.5f;
		while (i < player.volume) {
			player.currentPlayer.setVolume(i,i);
			i += 0.01f;
			player.sleepQuietly(10);
		}
		player.fadedOut = false;
	}
}
