/*
 * Runs on the main looper after WaitThenPlayTask's wait and acts on the service's play count. A
 * count of 1 calls handlePlayerState, -1 calls handlePrevious, and any other nonzero count plays
 * the queue item at getPositionAfterOffset(count); 0 does nothing. Afterwards it clears both
 * counters, the busy flag and suppressSeek.
 */
package unnamed;

import com.valnevel.musicplayer.Services.Music_Service;

class PlaybackCompletionTask implements Runnable{
    final WaitThenPlayTask task;

    PlaybackCompletionTask(WaitThenPlayTask waitThenPlayTask) {
        task = waitThenPlayTask;
    }

    @Override
    public void run() {
        if (Music_Service.getPlayCount(task.service) == 1) {
            task.service.handlePlayerState();
        } else if (Music_Service.getPlayCount(task.service) == -1) {
            task.service.handlePrevious();
        } else if (Music_Service.getPlayCount(task.service) != 0) {
            task.service.playQueueItemAt(task.service.getQueue().getPositionAfterOffset(Music_Service.getPlayCount(task.service)), true);
        }
        Music_Service.setRetryCount(task.service, 0);
        Music_Service.setPlayCount(task.service, 0);
        Music_Service.setBusy(task.service, false);
        Music_Service.setSuppressSeek(task.service, false);
    }
}
