package unnamed;

/**
 * Queue change callbacks: a new list of song ids, a removed index, an added song's index, and a
 * cleared queue.
 */
public interface PlaybackListener {
        void onQueueUpdated(Integer[] songIds);

        void onIndexRemoved(int index);

        void onIndexAdded(int newIndex);

        void onQueueCleared();
    }
