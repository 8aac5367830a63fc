package unnamed;

import android.content.Context;

import com.valnevel.musicplayer.MusicQueue.Queue;

import java.io.IOException;

/**
 * A helper class for caching a "Queue", so that if the app closes, it can be restored when the app starts again
 */
public class QueueCache {

    /**
     * Stores the queue through ObjectStorage under filename, so Queue must be storable by it.
     */
    public static void saveQueue(Context context, Queue queue, String filename) throws IOException {
        ObjectStorage.saveObject(context, filename, queue);
    }

    public static Queue loadQueue(Context context, String filename) throws IOException, ClassNotFoundException {
        // Casts whatever was stored; a file holding another type throws ClassCastException.
        return (Queue) ObjectStorage.loadObject(context, filename);
    }

    public static boolean deleteQueueCache(Context context) {
        return ObjectStorage.deleteObject(context, "QUEUE_CACHE");
    }

    public static boolean deletePreviousQueueCache(Context context){
        return ObjectStorage.deleteObject(context,"PREVIOUS_QUEUE_CACHE");
    }

}
