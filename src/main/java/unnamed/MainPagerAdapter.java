/*
 * Supplies the main screen's pager from a stored order array, in which each index stands for one
 * kind of page and its value is the pager position that page takes. The constructor reads the
 * array once and counts the pages that are shown. getItem and getPageTitle both scan the array for
 * the index whose value equals the requested position, so a page and its title come from the same
 * index.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnevel.musicplayer.R;

public class MainPagerAdapter extends FragmentPagerAdapter {

    Context context;

    Fragment currentFragment;

    /**
     * Indexed by page kind in the order songs, artists, albums, genres, folders and two playlist
     * kinds. Both lookups read indices 0 to 6, so it needs at least seven entries.
     */
    Integer[] pageTypes;
    int pageCount = 0;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        pageTypes = new DisplaySettings(this.context).getFragmentOrder();
        // entries set to 999 are not counted as pages
        for (Integer pageType : pageTypes) {
            if (pageType != 999) {
                pageCount++;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // The first matching index wins. With the order {1, 0, 2, 999, 999, 999, 999}, getCount is
        // 3: position 0 matches index 1 and gives the artists page, position 1 gives songs and
        // position 2 gives albums.
        if (position == pageTypes[0]) {
            currentFragment = new SongsFragment();
        } else if (position == pageTypes[1]) {
            currentFragment = new ArtistsListFragment();
        } else if (position == pageTypes[2]) {
            currentFragment = new AlbumsFragment();
        } else if (position == pageTypes[3]) {
            currentFragment = new GenresFragment();
        } else if (position == pageTypes[4]) {
            currentFragment = new FoldersFragment();
        } else if (position == pageTypes[5]) {
            // Indices 5 and 6 build the same fragment class and differ only in the
            // KEY_PLAYLIST_TYPE argument, 100 or 200.
            currentFragment = new PlaylistsFragment();
            Bundle args = new Bundle();
            args.putInt("KEY_PLAYLIST_TYPE", 100);
            currentFragment.setArguments(args);
        } else if (position == pageTypes[6]) {
            currentFragment = new PlaylistsFragment();
            Bundle args = new Bundle();
            args.putInt("KEY_PLAYLIST_TYPE", 200);
            currentFragment.setArguments(args);
        }

        return currentFragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The title array is in page-kind order, like pageTypes. The title stays null when no
        // entry equals the position.
        String[] pageTitles = context.getResources().getStringArray(R.array.MAIN_ACTIVITY_view_pager_array);
        String title = null;

        if (position == pageTypes[0]) {
            title = pageTitles[0];
        } else if (position == pageTypes[1]) {
            title = pageTitles[1];
        } else if (position == pageTypes[2]) {
            title = pageTitles[2];
        } else if (position == pageTypes[3]) {
            title = pageTitles[3];
        } else if (position == pageTypes[4]) {
            title = pageTitles[4];
        } else if (position == pageTypes[5]) {
            title = pageTitles[5];
        } else if (position == pageTypes[6]) {
            title = pageTitles[6];
        }


        return title;
    }
}
