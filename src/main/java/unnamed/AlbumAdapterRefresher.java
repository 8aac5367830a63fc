/*
 * Runnable that tells the album activity's adapter its whole data set changed, so every bound row
 * is rebound from current data.
 */
package unnamed;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;

public class AlbumAdapterRefresher implements Runnable{
        final Activity_Single_Album album;
        public AlbumAdapterRefresher(Activity_Single_Album album) {
            this.album = album;
        }

        @Override
        public void run() {
            album.getAdapter().notifyDataSetChanged();
        }
    }
