/*
 * Posted to the main thread when playCurrent cannot load a track: it notifies unavailableListener
 * while crossfade or gapless is active and failureListener otherwise. playState reads 1 during the
 * callback and 13 afterwards.
 */
package unnamed;

class PlaybackFailureTask implements Runnable {
	final MusicPlayer player;
	
	PlaybackFailureTask(MusicPlayer p) { player = p; }
	
	@Override
	public void run() {
		if (player.crossFade == 10 || player.gaplessPlayback == 6) {
			MusicPlayer.playState = 1;
			player.unavailableListener.onPlaybackStopped();
			MusicPlayer.playState = 13;
		} else {
			MusicPlayer.playState = 1;
			player.failureListener.onFailure();
			MusicPlayer.playState = 13;
		}
		
	}
}
