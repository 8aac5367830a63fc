/*
 * Links a seek bar to the virtualizer effect. Each progress change sets its strength, and when the
 * user lets go, the effect and its saved setting are disabled at progress 0 and enabled otherwise.
 */
package unnamed;

import android.widget.SeekBar;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;

public class VirtualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Activity_Equaliser equaliser;

    public VirtualizerSeekListener(Activity_Equaliser equaliser) {
        this.equaliser = equaliser;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        equaliser.getVirtualizer().setStrength((short) progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Deciding on release rather than on every change avoids switching the effect on and off
        // while the user drags past zero.
        if (seekBar.getProgress() == 0) {
            equaliser.getVirtualizer().setEnabled(false);
            equaliser.getSettings().setVirtualiserEnabled(false);
        } else {
            equaliser.getVirtualizer().setEnabled(true);
            equaliser.getSettings().setVirtualiserEnabled(true);
        }
    }
}
