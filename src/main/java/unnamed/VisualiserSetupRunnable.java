/*
 * Creates a visualizer on session 0 and sets it to the largest capture size and the maximum rate,
 * with FFT data only. It then attaches the view's capture listener and enables it.
 */
package unnamed;

import android.media.audiofx.Visualizer;

import com.valnevel.musicplayer.CustomViews.VisualiserView;

public class VisualiserSetupRunnable implements Runnable {

  final VisualiserView owner;

  public VisualiserSetupRunnable(VisualiserView owner1) {
    owner = owner1;
  }

  @Override
  public void run() {
    try {
      VisualiserView.setVisualizer(owner, new Visualizer(0));
    } catch (Exception e) {
      // If construction throws, nothing is stored and no setup follows.
      return;
    }
    // Capture settings are applied while the visualizer is disabled, because the platform rejects
    // these calls on an enabled visualizer.
    VisualiserView.getVisualizer(owner).setEnabled(false);
    VisualiserView.getVisualizer(owner).setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
    VisualiserView.getVisualizer(owner).setDataCaptureListener(
            VisualiserView.getCaptureListener(owner),
            Visualizer.getMaxCaptureRate(), false, true);

    VisualiserView.getVisualizer(owner).setEnabled(true);
  }
}
