package unnamed;

import android.animation.ValueAnimator;

import com.valnevel.musicplayer.CustomViews.VisualiserView;

/**
 * Writes each animated frame value into one slot of the visualiser's amplitude array.
 */
public class VisualiserAmplitudeListener implements ValueAnimator.AnimatorUpdateListener {

    final VisualiserView visualiser;
    final int barIndex; //the bar index that the animator will affect

    /**
     * Listener for animator to adjust the amplitude of a bar within the visualiser
     * @param visualiser the visualiser that the animation will affect
     * @param barIndex the index of the bar we want to adjust
     */
    public VisualiserAmplitudeListener(VisualiserView visualiser, int barIndex) {
        this.visualiser = visualiser;
        this.barIndex = barIndex;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values or the cast fails, and barIndex must lie inside
        // the amplitude array. This listener does not redraw.
        VisualiserView.getAmplitudes(visualiser)[barIndex] = (float) animation.getAnimatedValue();
    }
}
