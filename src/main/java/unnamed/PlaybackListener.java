package unnamed;

/**
 * Queue change callbacks: a new list of song ids, a moved current index, a removed index, and a
 * cleared queue.
 */
public interface PlaybackListener {
        void onQueueUpdated(Integer[] songIds);

        void onIndexChanged(int newIndex);

        void onIndexRemoved(int index);

        void onQueueCleared();
    }
