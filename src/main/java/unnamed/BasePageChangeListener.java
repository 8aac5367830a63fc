/*
 * Turns pager swipes into track changes. onPageScrolled sets the activity's shuffle-enabled flag,
 * and onPageSelected calls the service only while that flag is set, then clears it and stores the
 * page as the queue position.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.valnevel.musicplayer.Activities.Base_Activity;

public class BasePageChangeListener implements ViewPager.OnPageChangeListener {

    final Base_Activity activity;

    public BasePageChangeListener(Base_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Base_Activity.setShuffleEnabled(activity, true);
    }

    @Override
    public void onPageSelected(int position) {

        // Send action to MusicService
        if (Base_Activity.isShuffleEnabled(activity)) {
            // A higher page calls playTrack(501), a lower page calls skipToTrack(501, true), and
            // the same page does neither.
            if (position > Base_Activity.getQueuePosition(activity)) {
                activity.musicService.playTrack(501);
            } else if (position < Base_Activity.getQueuePosition(activity)) {
                activity.musicService.skipToTrack(501, true);
            }
        }
        Base_Activity.setShuffleEnabled(activity, false);
        Base_Activity.setQueuePosition(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
