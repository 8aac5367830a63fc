/*
 * Turns each FFT capture into bar animations on the visualiser view. For the first 32 frequency
 * bins, it cancels the bar's animator, computes the bin's power in decibels and starts a new
 * animation toward a height derived from it. Waveform captures are ignored.
 */
package unnamed;

import android.media.audiofx.Visualizer;

import com.valnevel.musicplayer.CustomViews.VisualiserView;

public class VisualiserCaptureListener implements Visualizer.OnDataCaptureListener {

  final VisualiserView owner;
  float magnitude;
  byte real;
  byte imaginary;
  int magnitudeDb;

  public VisualiserCaptureListener(VisualiserView owner1) {
    owner = owner1;
  }

  @Override
  public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                    int samplingRate) {}

  @Override
  public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
    for (int i = 0; i < 32; i++) {
      VisualiserView.getAnimators(owner)[i].cancel();

    /* Ignore the DC component */
    real = bytes[i * 2 + 2];
    // Bin i reads bytes 2i+2 and 2i+3, skipping the first pair. For example, real 3 and imaginary
    // 4 give a magnitude of 25, which becomes 13 dB after the int cast.
    imaginary = bytes[i * 2 + 3];
    magnitude = real * real + imaginary * imaginary;
            /* Convert magnitude to decibels */
    magnitudeDb = magnitude > 0 ? (int) (10 * Math.log10(magnitude)) : 0;

    // The target is the value at index 3 of the points array minus 16 per decibel, so 13 dB gives
    // 208 less. Each animation starts from the current value at index 4i+1.
    VisualiserView.getAnimators(owner)[i].setFloatValues(VisualiserView.getPoints(owner)[4 * i + 1], VisualiserView.getPoints(owner)[3] - magnitudeDb * 16);
    VisualiserView.getAnimators(owner)[i].start();
  }
  }
}
