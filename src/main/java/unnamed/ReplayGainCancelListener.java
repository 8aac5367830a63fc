/*
 * Cancel handler for the replay gain dialog. It unbinds the service and sets the media player back
 * to the gain read when the dialog opened, discarding what the slider applied live. Nothing is
 * written to the equaliser settings.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.ServiceConnection;

import com.valnevel.musicplayer.Services.Music_Service;

class ReplayGainCancelListener implements DialogInterface.OnClickListener {

    final AlbumShowHelper owner;
    final ServiceConnection serviceConnection;
    final Music_Service[] services;
    final int gain;

    ReplayGainCancelListener(AlbumShowHelper owner, ServiceConnection serviceConnection, Music_Service[] services, int gain) {
        this.owner = owner;
        this.serviceConnection = serviceConnection;
        this.services = services;
        this.gain = gain;
    }

    @TargetApi(19)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.context.unbindService(serviceConnection);
        services[0].getMediaPlayer().setReplayGain((gain),false);
    }
}
