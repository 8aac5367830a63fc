/*
 * Drives the bass boost effect from a seek bar. Every progress change sets the strength directly,
 * and when the user lets go, the effect and its saved setting are turned off at progress 0 and on
 * otherwise.
 */
package unnamed;

import android.widget.SeekBar;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;

public class BassBoostSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Activity_Equaliser equaliser;

    public BassBoostSeekListener(Activity_Equaliser equaliser) {
        this.equaliser = equaliser;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        equaliser.getBassBoost().setStrength((short) progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Checked only on release, so the effect is not switched on and off repeatedly while the
        // user drags through zero.
        if (seekBar.getProgress() == 0) {
            equaliser.getBassBoost().setEnabled(false);
            equaliser.getSettings().setBassBoostEnabled(false);
        } else {
            equaliser.getBassBoost().setEnabled(true);
            equaliser.getSettings().setBassBoostEnabled(true);
        }
    }
}
