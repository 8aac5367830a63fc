/*
 * Renames a playlist to the text typed in a field when the dialog button is clicked, then shows a
 * confirmation toast and refreshes the host's playlist views. An empty entry renames nothing and
 * shows an error toast instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;
import android.widget.Toast;

import com.valnevel.musicplayer.R;

class PlaylistRenameListener implements DialogInterface.OnClickListener {
    final AlbumShowHelper host;
    final AppCompatEditText nameInput;
    final long playlistId;

    PlaylistRenameListener(AlbumShowHelper host, AppCompatEditText nameInput, long playlistId) {
        this.host = host;
        this.nameInput = nameInput;
        this.playlistId = playlistId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = nameInput.getText().toString();
        // Only the exact empty string is refused; the text isn't trimmed, so a name of spaces
        // alone passes and is saved.
        if (!text.equals("")) {
            PlaylistManager manager = new PlaylistManager(host.context);
            manager.renamePlaylist(playlistId, text);
            Toast.makeText(host.context, host.context.getString(R.string.PLAYLISTS_alert_dialog_playlist_renamed), Toast.LENGTH_SHORT).show();
            host.refreshPlaylistViews();
        } else {
            Toast.makeText(host.context,
                    host.context.getString(R.string.PLAYLISTS_alert_dialog_playlist_rename_error),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
