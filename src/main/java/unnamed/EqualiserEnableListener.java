/*
 * Reacts to the equaliser switch by giving the equalizer effect, its saved setting, the preset
 * spinner and every band seek bar the same enabled state as the switch. When the activity has no
 * equalizer, the change is ignored entirely: the UI and the saved setting stay as they were.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;

import java.util.ArrayList;

/**
 * Enables or disables the equaliser together with its preset spinner and band seek bars.
 */
public class EqualiserEnableListener implements CompoundButton.OnCheckedChangeListener {
    final Activity_Equaliser equaliser;

    public EqualiserEnableListener(Activity_Equaliser equaliser) {
        this.equaliser = equaliser;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (equaliser.getEqualizer() != null) {
            if (isChecked) {
                equaliser.getEqualizer().setEnabled(true);
                equaliser.getSettings().setEqualiserEnabled(true);

                // enable preset spinner
                equaliser.getPresetSpinner().setEnabled(true);

                // enable seekbars
                for (SeekBar seekBar : (ArrayList<SeekBar>) equaliser.getBandSeekBars()) {
                    seekBar.setEnabled(true);
                }
            } else {
                equaliser.getEqualizer().setEnabled(false);
                equaliser.getSettings().setEqualiserEnabled(false);

                // disable preset spinner
                equaliser.getPresetSpinner().setEnabled(false);

                // disable seekbars
                for (SeekBar seekBar : (ArrayList<SeekBar>) equaliser.getBandSeekBars()) {
                    seekBar.setEnabled(false);
                }
            }
        }
    }
}
