/*
 * Toggles the lyrics fragment on the UI thread for the entry chosen by BaseQueueTitleTask.
 */
package unnamed;

class BaseQueueTitleUpdateTask implements Runnable {

    final BaseQueueTitleTask parentTask;
    final String title;

    BaseQueueTitleUpdateTask(BaseQueueTitleTask parentTask, String title) {
        this.parentTask = parentTask;
        this.title = title;
    }

    @Override
    public void run() {
        // The artist comes from the stored position, the album id from the queue's current album.
        parentTask.activity.toggleLyricsFragment(title, parentTask.queue.getArtistAt(parentTask.position), String.valueOf(parentTask.queue.getCurrentAlbumId()));
    }
}
