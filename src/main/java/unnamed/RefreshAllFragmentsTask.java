/*
 * Looks up the songs, artists and albums fragments at the positions the pager's settings give for
 * their keys, and calls each one's refresh method. A fragment the pager returns as null is
 * skipped, and the others are still refreshed.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;

/**
 * Refreshes songs, artists, and albums fragments
 */
public class RefreshAllFragmentsTask implements Runnable {
    final Activity_Main_ViewPager pager;

    public RefreshAllFragmentsTask(Activity_Main_ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // The cast assumes the position stored for this key holds a SongsFragment; any other type
        // there throws ClassCastException.
        SongsFragment songsFragment = (SongsFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_SONGS"));
        if (songsFragment != null) {
            songsFragment.refreshSongs();
        }

        ArtistsListFragment artistsFragment = (ArtistsListFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_ARTISTS"));
        if (artistsFragment != null) {
            artistsFragment.reloadArtists();
        }

        AlbumsFragment albumsFragment = (AlbumsFragment) pager.getFragment(pager.settings.getFragmentPosition("FRAGMENT_ALBUMS"));
        if (albumsFragment != null) {
            albumsFragment.refreshAlbums();
        }
    }
}
