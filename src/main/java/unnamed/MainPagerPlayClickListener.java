/*
 * Click handler for the main pager's floating button; it needs storage write permission and a
 * playback state other than 3. It then acts on the current page, matched against pageTypes entries
 * 0, 1, 2, 4 and 6. These shuffle songs, shuffle artists, shuffle albums, call
 * goToPreviousDirectory, or show the smartlist dialog.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

public class MainPagerPlayClickListener implements View.OnClickListener {
    final Activity_Main_ViewPager pager;
    public MainPagerPlayClickListener(Activity_Main_ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        if(PermissionHelper.hasPermission(pager, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (pager.playbackState.getState() != 3) {
                // Checked in this order, so if two entries are equal the earlier one wins; pages
                // equal to entries 3, 5 or none do nothing.
                if (pager.currentPage == pager.pageTypes[0]) {
                    ((SongsFragment) pager.getFragment(pager.pageTypes[0])).shuffleAndPlay();
                } else if (pager.currentPage == pager.pageTypes[1]) {
                    ((ArtistsListFragment) pager.getFragment(pager.pageTypes[1])).shuffleArtists();
                } else if (pager.currentPage == pager.pageTypes[2]) {
                    ((AlbumsFragment) pager.getFragment(pager.pageTypes[2])).shuffleAlbums();
                } else if (pager.currentPage == pager.pageTypes[4]){
                    ((FoldersFragment) pager.getFragment(pager.pageTypes[4])).goToPreviousDirectory();
                } else if (pager.currentPage == pager.pageTypes[6]) {
                    ((PlaylistsFragment) pager.getFragment(pager.pageTypes[6])).showCreateSmartlistDialog();
                }
            }
        }
    }
}
