/*
 * Supplies a five-page search pager with songs, artists, albums, genres and playlists fragments.
 * Each page is given the construction bundle when that bundle is not null, and titles come from a
 * shared tab label array.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnevel.musicplayer.R;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    Context context;
    Bundle arguments;

    public SearchPagerAdapter(FragmentManager fm, Context c, Bundle a) {
        super(fm);

        context = c;
        arguments = a;

    }

    @Override
    public Fragment getItem(int i) {

        Fragment f = null;



        // Positions outside 0–4 leave f null, and null is returned.
        switch (i) {

            case 0:
                f = new SongsFragment();
                break;
            case 1:
                f = new ArtistsListFragment();
                break;
            case 2:
                f = new AlbumsFragment();
                break;
            case 3:
                f = new GenresFragment();
                break;
            case 4:
                f = new PlaylistsFragment();
                break;

        }


        if(arguments != null && f != null) {
            f.setArguments(arguments);
        }


        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;

        String[] tabLabels = context.getResources().getStringArray(R.array.MAIN_ACTIVITY_view_pager_array);

        switch (position) {

            case 0:
                title = tabLabels[0];
                break;
            case 1:
                title = tabLabels[1];
                break;
            case 2:
                title = tabLabels[2];
                break;
            case 3:
                title = tabLabels[3];
                break;
            // The playlists page takes label index 5 and skips index 4, so the array needs at
            // least six entries.
            case 4:
                title = tabLabels[5];
                break;

        }


        return title;
    }

    @Override
    public int getCount() {
        // This must agree with the switch cases in getItem and getPageTitle.
        return 5;
    }
}
