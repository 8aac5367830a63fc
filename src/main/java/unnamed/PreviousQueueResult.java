/*
 * Runs on the UI thread with the loaded queue. A non-null queue is handed to the service, and the
 * activity's album pager and queue fragment are rebuilt. A null queue only shows a toast saying
 * there is no previous queue.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

class PreviousQueueResult implements Runnable{
    final PreviousQueueLoader task;final Queue queue;

    PreviousQueueResult(PreviousQueueLoader task,Queue queue){
        this.task=task; this.queue=queue;

    }

    @Override
    public void run() {
        Resources resources = task.listener.owner.context.getResources();
        if (queue != null) {
            // Loaded with true as the second argument, whereas the new empty queues in the menu
            // listeners pass false.
            task.listener.service.loadQueue(queue, true);
            ((Base_Activity) task.listener.owner.context).setupAlbumPager();
            ((Base_Activity) task.listener.owner.context).refreshQueueFragment();
            Toast.makeText(task.listener.owner.context, resources.getString(R.string.POPUP_MENU_toast_playing_previous_queue), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.listener.owner.context, resources.getString(R.string.POPUP_MENU_toast_no_previous_queue), Toast.LENGTH_SHORT).show();
        }
    }
}
