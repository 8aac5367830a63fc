package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

/**
 * Color provider whose getColor ignores its index argument and returns the fixed position given at
 * construction.
 */
public class GenreTabPositionProvider implements ColorProvider {
    final Activity_Single_Genre genre;
    final int position;

    public GenreTabPositionProvider(Activity_Single_Genre genre, int position) {
        this.genre = genre;
        this.position = position;
    }

    @Override
    public int getColor(int i) {
        return position;
    }
}
