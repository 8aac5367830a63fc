/*
 * Click handler that closes the genre activity by calling finish, whichever view it is attached
 * to.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

public class GenreBackClickListener implements View.OnClickListener {
    final Activity_Single_Genre genre;
    public GenreBackClickListener(Activity_Single_Genre genre) {
        this.genre = genre;
    }

    @Override
    public void onClick(View v) {
        genre.finish();
    }
}
