package unnamed;

import com.valnevel.musicplayer.MusicQueue.Queue;

/**
 * Runs on its own thread. Position indexes into fragment.songs, and musicService must be
 * connected.
 */
class PlaySongTask implements Runnable {

        final SongsFragment fragment;
        final int position;

        PlaySongTask(SongsFragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }

        @Override
        public void run() {
            //load the song at the clicked position onto the queue
            fragment.musicService.loadQueue(new Queue(fragment.songs, position), true);
        }
    }
