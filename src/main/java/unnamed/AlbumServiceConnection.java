/*
 * Binds the album activity to the music service. On connect it unwraps the service from the
 * binder, stores it on the activity and sets serviceBound. On disconnect it clears only
 * serviceBound.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valnevel.musicplayer.Activities.Activity_Single_Album;

public class AlbumServiceConnection implements ServiceConnection {
        final Activity_Single_Album album;
        public AlbumServiceConnection(Activity_Single_Album album) {
            this.album = album;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            album.serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return a ServiceBinder; any other binder throws
            // ClassCastException.
            ServiceBinder binder = (ServiceBinder) service;
            album.setMusicService(binder.getService());
            album.serviceBound = true;
            System.out.println("service connected Albums activity");
        }
    }
