/*
 * UI-thread finish of ArtistShuffler: turns shuffle off on the Base_Activity host, then shows a
 * short toast announcing the artist shuffle.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

class ShuffleToast implements Runnable {
final ArtistShuffler owner;

ShuffleToast(ArtistShuffler owner) {this.owner = owner;}
	@Override
	public void run() {
		((Base_Activity) owner.fragment.getActivity()).disableShuffle();
		String shuffleString = owner.fragment.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_artists);
		Toast.makeText(owner.fragment.getActivity(), shuffleString, Toast.LENGTH_SHORT).show(); }
}
