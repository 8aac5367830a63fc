/*
 * Runnable that sends one search query to the search page currently shown. Pages 0 to 4 are songs,
 * artists, albums, genres and playlists, each with its own search method. currentPage is read when
 * run, not when built, so a tab switch in between sends the query to the new page.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Search;

public class SearchQueryDispatcher implements Runnable {
    final Activity_Search search;
    final String query;

    public SearchQueryDispatcher(Activity_Search search, String query) {
        this.search = search;
        this.query = query;
    }

    @Override
    public void run() {
        // A currentPage outside 0 to 4 reaches default and the query is dropped.
        switch (search.currentPage) {
            case 0:
                SongsFragment songsFragment = (SongsFragment) search.getFragment(0);
                songsFragment.searchSongs(query);
                break;
            case 1:
                ArtistsListFragment artistsFragment = (ArtistsListFragment) search.getFragment(1);
                artistsFragment.search(query);
                break;
            case 2:
                AlbumsFragment albumsFragment = (AlbumsFragment) search.getFragment(2);
                albumsFragment.search(query);
                break;
            case 3:
                GenresFragment genresFragment = (GenresFragment) search.getFragment(3);
                genresFragment.search(query);
                break;
            case 4:
                PlaylistsFragment playlistsFragment = (PlaylistsFragment) search.getFragment(4);
                playlistsFragment.searchPlaylists(query);
                break;
            default:
                break;
        }
    }
}
