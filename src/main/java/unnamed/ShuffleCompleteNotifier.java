/*
 * UI-thread finish for ShufflePlayTask once the random queue is loaded; it applies the shuffle
 * setting, turns on the activity's shuffle button and shows a shuffling toast.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

class ShuffleCompleteNotifier implements Runnable{

        final ShufflePlayTask task;

        ShuffleCompleteNotifier(ShufflePlayTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            //make sure the queue is shuffled
            if (new PlaySettings(task.fragment.getActivity()).getShuffleMode() == 3) {
                // The queue's shuffle flag is set here only when the stored shuffle mode equals 3;
                // any other mode leaves the queue as it was loaded.
                task.fragment.musicService.getQueue().setShuffle(true);
            }
            //update the shuffle button
            ((Base_Activity) task.fragment.getActivity()).enableShuffle();
            //notify the user
            Toast.makeText(task.fragment.getActivity(), task.fragment.getResources().getString(R.string.MAIN_ACTIVITY_shuffling_songs), Toast.LENGTH_SHORT).show();
        }
    }
