/*
 * Maps replay gain slider progress 0 to 2000 onto -1000 to +1000 mDB, so progress 1250 gives 250.
 * It applies the gain to the bound service's media player at once, so each change is heard before
 * OK. The service comes from the shared array, which is set before the dialog is shown.
 */
package unnamed;

import android.annotation.TargetApi;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnevel.musicplayer.Services.Music_Service;

class GainSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AlbumShowHelper owner;
    final TextView gainText;
    final Music_Service[] services;

    GainSeekBarListener(AlbumShowHelper owner, TextView gainText, Music_Service[] services) {
        this.owner = owner;
        this.gainText = gainText;
        this.services = services;
    }

    @TargetApi(19)
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        gainText.setText((progress-1000) + "mDB");
        services[0].getMediaPlayer().setReplayGain(progress-1000,false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
