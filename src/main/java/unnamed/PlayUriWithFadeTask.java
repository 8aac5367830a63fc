/*
 * Lets playAsync run playCurrent on the single-threaded playback executor, so the fade sleep in
 * playCurrent blocks only that thread.
 */
package unnamed;

import android.net.Uri;

class PlayUriWithFadeTask implements Runnable {
	final MusicPlayer player;
	final Uri uri;
	final boolean loop;
	final int position;

	PlayUriWithFadeTask(MusicPlayer p, Uri u, boolean b, int i) {
		player = p; uri = u; loop = b; position = i;
	}

	@Override
	public void run() {
		player.playCurrent(uri, loop, position);
	}
}
