/*
 * Maps one equaliser band's seek bar to that band's level on the equalizer. The level sent is the
 * fixed base level plus the bar's progress, so progress 0 gives the base level; with base -1500
 * and progress 1200 the band is set to -300.
 */
package unnamed;

import android.widget.SeekBar;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;

public class BandLevelSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Activity_Equaliser equaliser;
    final short band;
    final short baseLevel;

    public BandLevelSeekListener(Activity_Equaliser equaliser, final short band, final short baseLevel) {
        this.equaliser = equaliser;
        this.band = band;
        this.baseLevel = baseLevel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        equaliser.getEqualizer().setBandLevel(band, (short) (baseLevel + progress));
        // Only changes made by the user move the preset spinner to its last entry, so progress set
        // from code leaves the current preset selected.
        if (fromUser) {
            // select the last preset entry
            equaliser.getPresetSpinner().setSelection(Activity_Equaliser.getPresetNames(equaliser).size() - 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // do nothing
    }
}
