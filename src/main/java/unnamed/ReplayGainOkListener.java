/*
 * OK handler for the replay gain dialog. It unbinds the service and saves the slider position as
 * the new gain, removing the 1000 offset, so progress 1300 becomes 300 mDB. The player already
 * carries this gain from the live slider.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.widget.SeekBar;

class ReplayGainOkListener implements DialogInterface.OnClickListener {

    final AlbumShowHelper owner;
    final ServiceConnection serviceConnection;
    final EqualiserSettings equaliserSettings;
    final SeekBar seekBar;

    ReplayGainOkListener(AlbumShowHelper owner, ServiceConnection serviceConnection, EqualiserSettings equaliserSettings, SeekBar seekBar) {
        this.owner = owner;
        this.serviceConnection = serviceConnection;
        this.equaliserSettings = equaliserSettings;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.context.unbindService(serviceConnection);
        equaliserSettings.setReplayGainProperties((seekBar.getProgress()-1000));
    }
}
