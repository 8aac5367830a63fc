/*
 * Lets loadNextAsync run MusicPlayer.loadNext on the playback executor, behind any work submitted
 * earlier.
 */
package unnamed;

import android.net.Uri;

class LoadNextTask implements Runnable {
	final MusicPlayer player;
	final Uri uri;
	final boolean loop;
	
	LoadNextTask(MusicPlayer p, Uri u, boolean b) {
		player = p; uri = u; loop = b;
	}
	
	@Override
	public void run() {
		player.loadNext(uri, loop);
	}
}
