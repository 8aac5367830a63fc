/*
 * Toggles the albums fragment between layouts: the grid item calls setupGrid and the list item
 * calls setupList.
 */
package unnamed;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.valnevel.musicplayer.R;

/**
 * Menu to switch between grid and list
 */
    class GridListMenuListener implements PopupMenu.OnMenuItemClickListener {
        final PopupMenuHelper owner;final AlbumsFragment view;
        GridListMenuListener(PopupMenuHelper ownerArg, AlbumsFragment albumsFragment){
            owner=ownerArg;view=albumsFragment;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_view_as_grid:
                    view.setupGrid();
                    break;
                case R.id.action_view_as_list:
                    view.setupList();
                    break;
            }
            // Every click is consumed, including ids this switch does not handle.
            return true;
        }
    }
