/*
 * Worker-thread runnable that exports the parent's playlist and stores the returned path in
 * savedPath[0]. It then posts a SavePlaylistResultTask to the host's handler to report the result.
 */
package unnamed;

import android.app.ProgressDialog;

class SavePlaylistTask implements Runnable {
    final PlaylistPopupListener parent;
    final String[] savedPath;
    final ProgressDialog dialog;

    SavePlaylistTask(PlaylistPopupListener listener, String[] savedPath, ProgressDialog dialog) {
        this.parent = listener;
        this.savedPath = savedPath;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        savedPath[0] = new PlaylistManager(parent.host.context).exportPlaylist(parent.playlistId);
        parent.host.handler.post(new SavePlaylistResultTask(this));
    }
}
