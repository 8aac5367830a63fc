/*
 * Disables and releases the view's visualizer, then clears the reference, so a later run, or a run
 * with none set, does nothing.
 */
package unnamed;

import com.valnevel.musicplayer.CustomViews.VisualiserView;

public class VisualiserReleaseRunnable implements Runnable {

  final VisualiserView owner;

  public VisualiserReleaseRunnable(VisualiserView owner1) {
    owner = owner1;
  }

  @Override
  public void run() {
    if (VisualiserView.getVisualizer(owner) != null) {
      VisualiserView.getVisualizer(owner).setEnabled(false);
      VisualiserView.getVisualizer(owner).release();
      VisualiserView.setVisualizer(owner, null);
    }
  }
}
