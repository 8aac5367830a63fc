/*
 * Refreshes both artist pages: songs on page 1 are reloaded, then albums on page 0.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistRefreshRunnable implements Runnable {
    final Activity_Single_Artist artist;
    public ArtistRefreshRunnable(Activity_Single_Artist artist) {
        this.artist = artist;
    }

    @Override
    public void run() {
        // getPageFragment may return null for a page, so each fragment is checked and a null page
        // is skipped.
        SongsListFragment fragment = (SongsListFragment) artist.getPageFragment(1);
        if(fragment != null) {
            fragment.reloadSongs();
        }
        AlbumsFragment albumsFragment = (AlbumsFragment) artist.getPageFragment(0);
        if(albumsFragment != null) {
            albumsFragment.refreshAlbums();
        }
    }
}
