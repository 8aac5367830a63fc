/*
 * Posted to the main thread when a crossfade load fails: tells unavailableListener, then sets
 * playState to 13.
 */
package unnamed;

class NotifyUnavailableTask implements Runnable {
	final MusicPlayer player;
	
	NotifyUnavailableTask(MusicPlayer p) { player = p; }
	
	@Override
	public void run() {
		player.unavailableListener.onPlaybackStopped();
		MusicPlayer.playState = 13;
	}
}
