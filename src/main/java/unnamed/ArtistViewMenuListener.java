/*
 * Switches how the artist list groups its entries: the chosen item stores a grouping number in the
 * display settings, and then the fragment reloads its artists.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.valnevel.musicplayer.R;

/**
 * Menu in artist's menu.
 */
    class ArtistViewMenuListener implements PopupMenu.OnMenuItemClickListener {
        final PopupMenuHelper owner;final DisplaySettings prefs;final ArtistsListFragment view;
        ArtistViewMenuListener(PopupMenuHelper ownerArg, DisplaySettings prefsArg, ArtistsListFragment artistsListFragment){
            owner=ownerArg;prefs=prefsArg;view=artistsListFragment;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_view_artist_as_artist:
                    // The setting is stored before reloadArtists is called. 0 goes with the artist
                    // item and 1 with the album-artist item.
                    prefs.setArtistGroupMethod(0);
                    view.reloadArtists();
                    break;
                case R.id.action_view_artist_as_album_artist:
                    prefs.setArtistGroupMethod(1);
                    view.reloadArtists();
                    break;
            }
            // Returns true for every item, unknown ids included.
            return true;
        }
    }
