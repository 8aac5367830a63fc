/*
 * Refreshes two lists that share the PlaylistsFragment type: one at the playlists position and one
 * at the smart playlists position, each looked up through the pager's settings. Either may be
 * null; it is then skipped without affecting the other.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

/**
 * Refreshes the playlists and smart playlists fragments
 */
public class RefreshPlaylistsFragmentTask implements Runnable {
    final Activity_Main_ViewPager pager;

    public RefreshPlaylistsFragmentTask(Activity_Main_ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        PlaylistsFragment fragment = (PlaylistsFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_PLAYLISTS"));
        if (fragment != null) {
            fragment.refreshList();
        }

        fragment = (PlaylistsFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_SMART_PLAYLISTS"));
        if (fragment != null) {
            fragment.refreshList();
        }
    }
}
