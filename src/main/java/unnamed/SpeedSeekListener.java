/*
 * Converts a seek bar's progress into a playback speed for the equaliser's effects provider and
 * shows it in the speed label. Progress counts hundredths with a lower bound of 0.3, so 100 gives
 * speed 1.0 and anything from 0 to 29 gives 0.3. Speed is set only while the provider's state is
 * not 2. In state 2 the params are flagged disabled instead, and the label still shows the
 * computed speed.
 */
package unnamed;

import android.widget.SeekBar;

import com.valnevel.musicplayer.Activities.Activity_Equaliser;
import com.valnevel.musicplayer.R;

public class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Activity_Equaliser equaliser;

    public SpeedSeekListener(Activity_Equaliser equaliser) {
        this.equaliser = equaliser;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float speed;

        // Raising 0 to 1 before dividing means a saved progress is never 0.
        if (progress == 0) {
            progress = 1;
        }

        speed = progress / 100f;

        if (speed < 0.3f) {
            speed = 0.3f;
        }

        // in playback mode 2 the speed is not applied
        if (equaliser.getEffectsProvider().getState() != 2) {
            equaliser.getEffectsProvider().setSpeed(speed);
            equaliser.getEffectsProvider().setParamsDisabled(false);
        } else {
            equaliser.getEffectsProvider().setParamsDisabled(true);
        }

        Activity_Equaliser.getSpeedText(equaliser).setText(Activity_Equaliser.getEqualiserResources(equaliser).getString(R.string.EQUALISER_speed) + " " + speed);

        // Only user moves are persisted, stored as progress rather than as the clamped speed.
        if (fromUser) {
            equaliser.getSettings().setPlaybackSpeed(progress);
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
