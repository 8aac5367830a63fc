/*
 * Refreshes the search screen's songs, artists and albums pages, at fragment indices 0 to 2. Any
 * index whose fragment is null is skipped; pages 3 and 4 are left as they are.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Search;

public class SearchRefreshRunnable implements Runnable {
    final Activity_Search search;
    public SearchRefreshRunnable(Activity_Search search) {
        this.search = search;
    }
    @Override
    public void run() {
        SongsFragment songsFragment = (SongsFragment) search.getFragment(0);
        if(songsFragment != null){
            songsFragment.refreshSongs();
        }
        ArtistsListFragment artistsFragment = (ArtistsListFragment) search.getFragment(1);
        if(artistsFragment != null){
            artistsFragment.reloadArtists();
        }
        AlbumsFragment albumsFragment = (AlbumsFragment) search.getFragment(2);
        if(albumsFragment != null){
            albumsFragment.refreshAlbums();
        }
    }
}
