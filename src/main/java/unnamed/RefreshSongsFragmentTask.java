/*
 * Refreshes the songs fragment found at the position the pager's settings give for the songs key.
 * Nothing happens when the pager returns null for that position.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

/**
 * Refreshes the songs fragment
 */
public class RefreshSongsFragmentTask implements Runnable {
    final Activity_Main_ViewPager pager;

    public RefreshSongsFragmentTask(Activity_Main_ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        SongsFragment fragment = (SongsFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_SONGS"));
        if (fragment != null) {
            fragment.refreshSongs();
        }
    }
}
