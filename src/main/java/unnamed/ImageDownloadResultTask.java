/*
 * Runs on the UI thread after a download attempt. It dismisses the progress dialog of the
 * originating ImageDownloadTask, shows a success or failure toast chosen by the result, and
 * finishes the downloader activity in both cases.
 */
package unnamed;

import android.widget.Toast;

import com.valnevel.musicplayer.R;

/**
 * Shows the result of the image download and closes the activity.
 */
class ImageDownloadResultTask implements Runnable {
    final ImageDownloadTask task;
    final boolean success;

    ImageDownloadResultTask(ImageDownloadTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.dialog.dismiss();

        if (success) {
            Toast.makeText(task.downloader, task.resources.getString(R.string.ARTISTS_image_set), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.downloader, task.resources.getString(R.string.ARTISTS_image_download_failed), Toast.LENGTH_SHORT).show();
        }

        // finish
        task.downloader.finish();
    }
}
