/*
 * Supplies a two-page tab pager: page 0 is an albums fragment and page 1 a songs list, each given
 * the bundle passed at construction, with tab titles read from a string array resource.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valnevel.musicplayer.R;

public class ArtistsPagerAdapter extends FragmentPagerAdapter {

    Context context;
    /**
     * Every page the adapter creates gets this same bundle; when it is null, the pages get no
     * arguments.
     */
    Bundle arguments;

    public ArtistsPagerAdapter(FragmentManager fm, Context c, Bundle a) {
        super(fm);

        context = c;
        arguments = a;
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;

        if (i == 0) {
            fragment = new AlbumsFragment();
        } else if (i ==1) {
            fragment = new SongsListFragment();
        }


        if(arguments != null && fragment != null) {
            fragment.setArguments(arguments);
        }


        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;

        // The array needs entries at index 0 and 1; any position other than 0 or 1 returns a null
        // title.
        String[] tabLabels = context.getResources().getStringArray(R.array.ARTISTS_ACTIVITY_view_pager_array);


        if (position == 0) {
            title = tabLabels[0];
        } else if(position ==1){
            title = tabLabels[1];
        }
        return title;
    }

}
