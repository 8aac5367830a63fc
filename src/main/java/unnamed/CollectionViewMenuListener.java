/*
 * Lets the artist list switch layouts: the grid item calls updateLayoutForWidth and the list item
 * calls switchToList on the fragment held in view.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.valnevel.musicplayer.R;

/**
 * Menu to switch between grid and list
 */

    class CollectionViewMenuListener implements PopupMenu.OnMenuItemClickListener {
        final PopupMenuHelper owner;final ArtistsListFragment view;
        CollectionViewMenuListener(PopupMenuHelper owner, ArtistsListFragment artistsListFragment){
            this.owner=owner;view=artistsListFragment;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_view_as_grid:
                    view.updateLayoutForWidth();
                    break;
                case R.id.action_view_as_list:
                    view.switchToList();
                    break;
            }
            // Unknown ids do nothing but are still reported as handled.
            return true;
        }
    }
