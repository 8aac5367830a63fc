/*
 * Callback pair that reports when the music service becomes available and when it goes away.
 */
package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

public interface MusicServiceListener {
	void onServiceConnected(Music_Service theService);
	
	void onServiceDisconnected();
}
