/*
 * Click handler for the artist play button. With storage write permission and a playback state
 * other than 3, it shuffles albums when the tab offset is 0 and songs otherwise.
 */
package unnamed;

import android.view.View;

import com.valnevel.musicplayer.Activities.Activity_Single_Artist;

public class ArtistPlayClickListener implements View.OnClickListener {
    final Activity_Single_Artist artist;
    public ArtistPlayClickListener(Activity_Single_Artist artist) {
        this.artist = artist;
    }

    @Override
    public void onClick(View v) {
        if(PermissionHelper.hasPermission(artist, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            if(artist.playbackState.getState() != 3) {
                // Any offset other than 0 goes to page 1, the songs list.
                if(artist.getTabScrollOffset() == 0) {
                    ((AlbumsFragment) artist.getPageFragment(0)).shuffleAlbums();
                } else {
                    ((SongsListFragment) artist.getPageFragment(1)).shuffleSongs();
                }
            }
        }
    }
}
