/*
 * Refreshes the three genre pages in turn: songs at index 2, then albums at 1, then artists at 0.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

public class GenreRefreshRunnable implements Runnable {
        final Activity_Single_Genre genre;
        public GenreRefreshRunnable(Activity_Single_Genre genre) {
            this.genre = genre;
        }

        @Override
        public void run() {
            // Each fragment is null-checked, so a page for which getPageFragment returns null is
            // skipped while the others still refresh.
            SongsListFragment songsListFragment = (SongsListFragment) genre.getPageFragment(2);
            if(songsListFragment != null) {
                songsListFragment.reloadSongs();
            }
            AlbumsFragment albumsFragment = (AlbumsFragment) genre.getPageFragment(1);
            if(albumsFragment != null) {
                albumsFragment.refreshAlbums();
            }
            ArtistsListFragment artistsFragment = (ArtistsListFragment) genre.getPageFragment(0);
            if(artistsFragment != null) {
                artistsFragment.reloadArtists();
            }
        }
    }
