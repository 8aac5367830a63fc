/*
 * Binds the equaliser activity to the music service. On connection it stores the service and uses
 * the service's media player as the effects provider. It then initialises the equaliser,
 * virtualizer, bass boost and playback params in that order, and only then marks the service
 * bound. On disconnection it just clears the bound flag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;

public class EqualiserServiceConnection implements ServiceConnection {
    final Activity_Equaliser equaliser;

    public EqualiserServiceConnection(Activity_Equaliser equaliser) {
        this.equaliser = equaliser;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Activity_Equaliser.setServiceBound(equaliser, false);
        System.out.println("service disconnected equaliser activity");
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        System.out.println("service connected equaliser activity");
        // cast the IBinder to get the service
        ServiceBinder binder = (ServiceBinder) service;
        Activity_Equaliser.setMusicService(equaliser, binder.getService());
        // Must follow setMusicService, because the media player is read back from the stored
        // service.
        Activity_Equaliser.setEffectsProvider(equaliser, Activity_Equaliser.getMusicService(equaliser).getMediaPlayer());
        Activity_Equaliser.initEqualiser(equaliser);
        Activity_Equaliser.initVirtualizer(equaliser);
        Activity_Equaliser.initBassBoost(equaliser);
        Activity_Equaliser.initPlaybackParams(equaliser);
        // Set last, so the bound flag becomes true only after every effect has been initialised.
        Activity_Equaliser.setServiceBound(equaliser, true);
    }
}
