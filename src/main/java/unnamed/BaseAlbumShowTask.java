/*
 * Runs on the UI thread after BaseAlbumLoadTask and opens the track info dialog for the loaded tag
 * data.
 */
package unnamed;

class BaseAlbumShowTask implements Runnable {

    final BaseAlbumLoadTask loadTask;
    final AudioFileInfo album;

    BaseAlbumShowTask(BaseAlbumLoadTask loadTask, AudioFileInfo album) {
        this.loadTask = loadTask;
        this.album = album;
    }

    @Override
    public void run() {
        // Null means the tag read threw.
        if (album != null) {
            AlbumShowHelper dialogs = new AlbumShowHelper(loadTask.activity);
            dialogs.showTrackInfoDialog(album);
        }
    }
}
