/*
 * Turns seek bar progress into a lighter or darker shade of a base colour, writes it into a shared
 * one-element array and shows it on a preview view.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.SeekBar;

class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AlbumShowHelper host;
    final int[] colorHolder;
    final int baseColor;
    final ImageView preview;

    ColorSeekBarListener(AlbumShowHelper host, int[] colorHolder, int baseColor, ImageView preview) {
        this.host = host;
        this.colorHolder = colorHolder;
        this.baseColor = baseColor;
        this.preview = preview;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the colour, so programmatic setProgress calls leave the holder
        // and the preview untouched.
        if (fromUser) {
            // Progress 10 is the midpoint and gives the base colour itself; each step away adds
            // one more adjustment, e.g. progress 13 adjusts three times with true and progress 7
            // three times with false.
            if (progress == 10) {
                colorHolder[0] = baseColor;
            } else if (progress > 10) {
                colorHolder[0] = host.adjustColourRepeatedly(baseColor, true, progress - 10);
            } else if (progress < 10) {
                colorHolder[0] = host.adjustColourRepeatedly(baseColor, false, 10 - progress);
            }
            // The preview is set from the holder, so it always shows the value other code will
            // read from colorHolder[0].
            preview.setBackgroundColor(colorHolder[0]);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //NOTHING
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //NOTHING
    }
}
