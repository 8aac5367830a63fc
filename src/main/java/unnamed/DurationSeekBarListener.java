/*
 * Converts the audio slider's step to milliseconds at 50 ms per step. It shows the value as text
 * and writes it into the shared holder that the OK listener reads; for example, progress 30 gives
 * 1500ms.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

class DurationSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AlbumShowHelper owner;
    final TextView durationText;
    final int[] durationHolder;

    DurationSeekBarListener(AlbumShowHelper owner, TextView durationText, int[] durationHolder) {
        this.owner = owner;
        this.durationText = durationText;
        this.durationHolder = durationHolder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        durationText.setText(String.valueOf(progress*50) + "ms");
        durationHolder[0] = progress*50;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
