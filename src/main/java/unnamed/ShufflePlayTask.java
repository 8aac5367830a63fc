package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

/**
 * Loads the whole library as the queue, starting at a random index, then moves that song to
 * position 0. Needs musicService connected.
 */
class ShufflePlayTask implements Runnable {

        final SongsFragment fragment;

        ShufflePlayTask(SongsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            //create a random int
            int random = UiUtils.randomInRange(0, fragment.songs.size().intValue());
            //play the random song
            fragment.musicService.loadQueue(new Queue(fragment.songs, random), true);
            //move it to the front of the queue
            fragment.musicService.getQueue().moveItem(random, 0, true);
            //notify the user the action has completed
            fragment.getActivity().runOnUiThread(new ShuffleCompleteNotifier(this));
        }

    }
