/*
 * Click handler that closes the artist activity by calling finish, regardless of which view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistBackClickListener implements View.OnClickListener {
    final Activity_Single_Artist artist;
    public ArtistBackClickListener(Activity_Single_Artist artist) {
        this.artist = artist;
    }

    @Override
    public void onClick(View v) {
        artist.finish();
    }
}
