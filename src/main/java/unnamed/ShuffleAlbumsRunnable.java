/*
 * Builds a queue of whole albums in random album order, keeping each album's songs together. It
 * loads that queue into the music service and posts ShuffleDoneRunnable to the UI thread. It reads
 * the fragment's albumList and musicService from its own thread.
 */
package unnamed;

import android.provider.MediaStore;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;

import java.util.ArrayList;
import java.util.Collections;

class ShuffleAlbumsRunnable implements Runnable {

    final AlbumsFragment fragment;

    ShuffleAlbumsRunnable(AlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ArrayList<Long> albumIds = new ArrayList<>();
        for (int i = 0; i < fragment.albumList.size(); i++)
            albumIds.add(fragment.albumList.getAlbumId(i));

        Collections.shuffle(albumIds);

        // Every song in the library, sorted by album, is scanned again for each album id.
        Songs allSongsOrganised = new Songs(fragment.getActivity(), null, null, MediaStore.Audio.Media.ALBUM);

        Songs newShuffledSongs = new Songs(fragment.getActivity(), true);

        for (Long id : albumIds) {

            boolean isSearchFinished = false;
            boolean isAlbumFound = false;

            // songs are ordered by album, so stop at the first song past the matching block
            for (int i = 0; i < allSongsOrganised.size(); i++) {

                if (id == allSongsOrganised.getAlbumId(i)) {
                    isAlbumFound = true;
                    isSearchFinished = false;
                    newShuffledSongs.addSong(allSongsOrganised, i);
                } else
                    isSearchFinished = true;


                // Example: with sorted album ids A, A, B, B, C and target B, indexes 2 and 3 are
                // added, then index 4 differs after a match, so the scan stops.
                if (isSearchFinished && isAlbumFound)
                    break;
            }
        }

        fragment.musicService.loadQueue(new Queue(newShuffledSongs, 0), true);
        fragment.getActivity().runOnUiThread(new ShuffleDoneRunnable(this));
    }
}
