/*
 * Refreshes the genres fragment found at the position the pager's settings give for the genres
 * key. Nothing happens when the pager returns null for that position.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

/**
 * Refreshes the genres fragment
 */
public class RefreshGenresFragmentTask implements Runnable {
    final Activity_Main_ViewPager pager;

    public RefreshGenresFragmentTask(Activity_Main_ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        GenresFragment fragment = (GenresFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_GENRES"));
        if (fragment != null) {
            fragment.refresh();
        }
    }
}
