/*
 * Builds a queue of every song by every listed artist, with the artists in random order and each
 * artist's songs kept together. It loads that queue into the music service from index 0, then
 * shows a toast on the UI thread.
 */
package unnamed;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;

import java.util.ArrayList;
import java.util.Collections;

class ArtistShuffler implements Runnable {
final ArtistsListFragment fragment;

ArtistShuffler(ArtistsListFragment fragment) {this.fragment = fragment;}
	@Override
	public void run() {
		ArrayList<Long> allArtistIds = new ArrayList<>();
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			allArtistIds.add(fragment.adapter.getArtistId(i)); }
		
		Collections.shuffle(allArtistIds);
		
		Songs allSongs = new Songs(fragment.getActivity(), null, null, "artist");
		Songs artistSongs = new Songs(fragment.getActivity(), true);
		
		for (Long artistId : allArtistIds) {
			boolean alreadyExists;
			alreadyExists = false;
			
			// The scan stops at the first non-matching song after a match, so it relies on each
			// artist's songs being adjacent in allSongs; e.g. ids [3,3,5,5,7] for artist 5 add
			// indexes 2 and 3 and stop at 4.
			for (int i = 0; i < allSongs.getCount(); i++) {
				boolean correctArtist;
				correctArtist = false;
				
				if (artistId == allSongs.getArtistId(i)) {
					artistSongs.addSong(allSongs, i);
					alreadyExists = true;
					correctArtist = true; }
				
				//We're done with the current artist, no need to keep looking
				if (alreadyExists && !correctArtist) {
					break; }
			} }
		
		fragment.musicService.loadQueue(new Queue(artistSongs, 0), true);
		fragment.getActivity().runOnUiThread(new ShuffleToast(this));
	}
}
