/*
 * Pager listener for the artist screen that records the selected page index as the activity's tab
 * offset. Scroll progress and scroll state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistPageChangeListener implements ViewPager.OnPageChangeListener {
        final Activity_Single_Artist artist;
        public ArtistPageChangeListener(Activity_Single_Artist artist) {
            this.artist = artist;
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // The play button reads this value: 0 shuffles albums, any other value shuffles songs.
            artist.setTabScrollOffset(index);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
