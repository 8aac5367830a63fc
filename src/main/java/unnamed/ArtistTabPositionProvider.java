/*
 * Color provider whose getColor ignores its index argument and returns the fixed position passed
 * to the constructor.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistTabPositionProvider implements ColorProvider {
    final Activity_Single_Artist artist;
    final int position;

    public ArtistTabPositionProvider(Activity_Single_Artist artist, int position) {
        this.artist = artist;
        this.position = position;
    }

    @Override
    public int getColor(int i) {
        return position;
    }
}
