/*
 * Click handler that closes the playlist activity by calling finish, regardless of which view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;

public class PlaylistBackClickListener implements View.OnClickListener {
    final Activity_Single_Playlist playlist;
    public PlaylistBackClickListener(Activity_Single_Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    public void onClick(View v) {
        playlist.finish();
    }
}
