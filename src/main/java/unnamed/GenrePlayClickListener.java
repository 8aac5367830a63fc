/*
 * Click handler for the genre play button. With storage write permission and a playback state
 * other than 3, it shuffles whatever the selected page holds: artists on page 0, albums on page 1,
 * songs otherwise.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Genre;

public class GenrePlayClickListener implements View.OnClickListener {
    final Activity_Single_Genre genre;
    public GenrePlayClickListener(Activity_Single_Genre genre) {
        this.genre = genre;
    }
    @Override
    public void onClick(View v) {
        if(PermissionHelper.hasPermission(genre, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if(genre.playbackState.getState() != 3) {
                // Any selectedPage besides 0 and 1 falls to the songs fragment at index 2.
                if(genre.selectedPage == 0) {
                    //shuffle artists
                    ((ArtistsListFragment) genre.getPageFragment(0)).shuffleArtists();
                } else if(genre.selectedPage == 1) {
                    //shuffle albums
                    ((AlbumsFragment) genre.getPageFragment(1)).shuffleAlbums();
                } else {
                    //shuffle genre songs
                    ((SongsListFragment) genre.getPageFragment(2)).shuffleSongs();
                }
            }

        }
    }
}
