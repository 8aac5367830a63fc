/*
 * Supplies a three-page tab pager with an artists list, albums and a songs list, in that order.
 * Each page receives the bundle given at construction when that bundle is not null, and tab titles
 * are read by position from a string array resource.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnevel.musicplayer.R;

public class GenresPagerAdapter extends FragmentPagerAdapter {

    Context context;
    Bundle arguments;

    public GenresPagerAdapter(FragmentManager fm, Context c, Bundle a) {
        super(fm);

        context = c;
        arguments = a;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;

        if (i == 0) {
            fragment = new ArtistsListFragment();
        } else if (i == 1) {
            fragment = new AlbumsFragment();
        } else if (i == 2) {
            fragment = new SongsListFragment();
        }


        if(arguments != null && fragment != null) {
            fragment.setArguments(arguments);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // This must match the cases in getItem and getPageTitle; a larger count would produce null
        // fragments and null titles.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;

        // The array needs at least three entries; any position outside 0–2 yields a null title.
        String[] tabLabels = context.getResources().getStringArray(R.array.GENRES_ACTIVITY_view_pager_array);


        if (position == 0) {
            title = tabLabels[0];
        } else if(position ==1){
            title = tabLabels[1];
        }else if(position ==2){
            title = tabLabels[2];
        }
        return title;
    }

}
