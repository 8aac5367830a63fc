/*
 * Lets loadStandbyAsync run loadStandby on the playback executor, passing loop as its prepared
 * flag.
 */
package unnamed;

import android.net.Uri;

class PlayUriTask implements Runnable {
	final MusicPlayer player;
	final Uri uri;
	final boolean loop;
	
	PlayUriTask(MusicPlayer p, Uri u, boolean b) {
		player = p; uri = u; loop = b;
	}

	@Override
	public void run() {
		player.loadStandby(uri, loop);
	}
}
