package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

/**
 * UI-thread end of a shuffle. It applies the shuffle setting, updates the shuffle button and
 * confirms with a toast.
 */
class ShuffleDoneTask implements Runnable {

    final ShuffleQueueTask shuffleTask;

    ShuffleDoneTask(ShuffleQueueTask shuffleTask) {
        this.shuffleTask = shuffleTask;
    }

    @Override
    public void run() {
        PlaySettings playSettings = new PlaySettings(shuffleTask.clickListener.activity);
        // Only shuffle mode 3 turns on queue shuffle here. Other modes keep the queue order as
        // built.
        if (playSettings.getShuffleMode() == 3) {
            shuffleTask.clickListener.activity.musicService.getQueue().setShuffle(true);
        }
        shuffleTask.clickListener.activity.enableShuffle();
        Toast.makeText(shuffleTask.clickListener.activity, shuffleTask.clickListener.activity.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_playlist), Toast.LENGTH_SHORT).show();
    }
}
