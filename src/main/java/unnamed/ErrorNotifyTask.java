/*
 * Runs on the main thread after MusicPlayer.onError posts it. It reports the error pair to
 * errorListener, then stops the standby, current and next players, logging and skipping any that
 * reject stop.
 */
package unnamed;

class ErrorNotifyTask implements Runnable {
	final MusicPlayer player;
	final int what; final int extra;

	ErrorNotifyTask(MusicPlayer p, int w, int e) {
		player = p; what = w; extra = e;
	}

	@Override
	public void run() {
		player.errorListener.onError(what, extra);
		// Setting 13 makes onError skip further posts, so a burst of player errors reaches
		// errorListener once until playState changes again.
		MusicPlayer.playState = 13;
		try { if (player.standbyPlayer != null) { player.standbyPlayer.stop(); } }
		catch (IllegalStateException e1) { e1.printStackTrace();
		}
		try { if (player.currentPlayer != null) { player.currentPlayer.stop(); } }
		catch (IllegalStateException e1) { e1.printStackTrace(); }
		try { if (player.nextPlayer != null) { player.nextPlayer.stop(); } }
		catch (IllegalStateException e1) { e1.printStackTrace(); }
	}
}
