package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

/**
 * For adding items to a music player queue
 *
 */
public class QueueAdder {

    /**
     * Add songs to the music service
     *
     * @param service  the service to add the queue to
     * @param items    the songs to add
     * @param playNext whether to play next or play later
     */
    public static void addToQueue(Music_Service service, Songs items, boolean playNext) {
        //get the queue from the service, or create a new one if null
        Queue queue = service.getQueue();
        // Records whether a new queue was created here, which decides between starting playback
        // and only notifying the service.
        boolean isNull = false;

        //if the queue is null, set it to new queue
        if (queue == null) {
            //set the queue
            service.loadQueue(new Queue(service.getContext()),false);
            //get the newly created queue again
            queue = service.getQueue();
            isNull = true;
        }
        //add the songs
        queue.addSongs(items, playNext);
        //start playback if the queue was new, otherwise notify the service of the change
        if(isNull){
            // A new queue starts playing from its current position as soon as the songs are added.
            service.playQueueItemAt(queue.getPosition(),true);
        }else {
            service.preloadAdjacentTracks(true);
        }
        //notify the user that the action has been completed
        Context context = service.getContext();
        // Uses the service's context, so the toast appears without a visible activity.
        Toast.makeText(context, context.getResources().getString(R.string.MAIN_ACTIVITY_added_to_queue), Toast.LENGTH_SHORT).show();
    }


}
