/*
 * Applies the songs-rating display choice from the ratings popup: the show item stores mode 0 and
 * the hide item stores mode 1 in DisplaySettings, then the main activity's songs fragment is
 * refreshed.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.valnevel.musicplayer.R;

class RatingsMenuListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuHelper owner;
    final DisplaySettings ratingsDialog;

    RatingsMenuListener(PopupMenuHelper owner, DisplaySettings ratingsDialog) {
        this.owner = owner;
        this.ratingsDialog = ratingsDialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_ratings_songs_popup:
                ratingsDialog.setSongsRatingDisplayMode(0);
                owner.refreshMainActivity();
                break;
            case R.id.action_hide_ratings_songs_popup:
                ratingsDialog.setSongsRatingDisplayMode(1);
                owner.refreshMainActivity();
                break;
        }
        // Returns true for every item, unmatched ids included, so the click counts as handled.
        return true;
    }
}
