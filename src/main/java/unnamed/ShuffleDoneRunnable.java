package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

/**
 * Runs on the UI thread once the queue is loaded. It turns the host's track shuffle off and
 * confirms with a toast.
 */
class ShuffleDoneRunnable implements Runnable {

    final ShuffleAlbumsRunnable shuffleTask;

    ShuffleDoneRunnable(ShuffleAlbumsRunnable shuffleTask) {
        this.shuffleTask = shuffleTask;
    }

    @Override
    public void run() {
        ((Base_Activity) shuffleTask.fragment.getActivity()).disableShuffle();
        Toast.makeText(shuffleTask.fragment.getActivity(),
                shuffleTask.fragment.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_albums),
                Toast.LENGTH_SHORT).show();
    }
}
