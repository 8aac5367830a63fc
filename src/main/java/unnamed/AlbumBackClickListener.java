/*
 * Click handler that closes the album activity by calling finish on it, whichever view the
 * listener is attached to.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;

public class AlbumBackClickListener implements View.OnClickListener {
    final Activity_Single_Album album;
    public AlbumBackClickListener(Activity_Single_Album album) {
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        album.finish();
    }
}
