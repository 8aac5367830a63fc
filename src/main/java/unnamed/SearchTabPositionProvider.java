package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Search;

/**
 * Color provider whose getColor ignores its index argument and returns the position passed to the
 * constructor.
 */
public class SearchTabPositionProvider implements ColorProvider {
    final Activity_Search search;
    final int position;

    public SearchTabPositionProvider(Activity_Search search, int position) {
        this.search = search;
        this.position = position;
    }

    @Override
    public int getColor(int i) {
        return position;
    }
}
