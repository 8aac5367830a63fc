/*
 * Save handler for the create playlist dialog. It keeps the name field and selected song ids, and
 * on click starts a new thread running CreatePlaylistTask, which reads those fields back through
 * this listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

import java.util.ArrayList;

class CreatePlaylistClickListener implements DialogInterface.OnClickListener {

    final AlbumShowHelper owner;
    final AppCompatEditText nameField;
    /**
     * Raw type; CreatePlaylistTask casts it back to ArrayList<Long> when iterating.
     */
    final ArrayList selectedSongIds;

    CreatePlaylistClickListener(AlbumShowHelper owner, AppCompatEditText nameField, ArrayList selectedSongIds) {
        this.owner = owner;
        this.nameField = nameField;
        this.selectedSongIds = selectedSongIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Thread t = new Thread(new CreatePlaylistTask(this));
        t.start();
    }
}
