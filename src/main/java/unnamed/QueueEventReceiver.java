/*
 * Listens for the music service's local broadcasts while the queue fragment is resumed and, on a
 * track change, redraws the row at the current queue position and its neighbours.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnevel.musicplayer.Services.Music_Service;

class QueueEventReceiver extends BroadcastReceiver {
    final QueueFragment fragment;

    QueueEventReceiver(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String event = intent.getStringExtra("SERVICE_EVENT");
        // Broadcasts with any other action are ignored, and only the event extra decides what is
        // refreshed.
        if (action != null && action.equals(Music_Service.serviceBroadcastAction)) {
            switch (event) {
                case "TRACK_CHANGE":
                    fragment.adapter.notifyItemChanged(fragment.queue.getPosition());
                    // The next and previous rows are redrawn as well, so the row that lost the
                    // playing state is updated whichever way playback moved.
                    fragment.adapter.notifyItemChanged(fragment.queue.getNextIndex(fragment.queue.getPosition()));
                    fragment.adapter.notifyItemChanged(fragment.queue.getPreviousIndex(fragment.queue.getPosition()));
                    break;
                case "TRACK_PAUSE":
                    break;
                case "TRACK_PLAY":
                    break;
                default:
                    break;
            }
        }
    }
}
