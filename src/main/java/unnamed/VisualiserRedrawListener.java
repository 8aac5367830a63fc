package unnamed;

import android.animation.ValueAnimator;

import com.valnevel.musicplayer.CustomViews.VisualiserView;

public class VisualiserRedrawListener implements ValueAnimator.AnimatorUpdateListener {

    final VisualiserView visualiser;
    /**
     * Listener for animator to auto redraw the visualiser
     * @param visualiser the visualiser that the animation will cause to redraw
     */
    public VisualiserRedrawListener(VisualiserView visualiser) {
        this.visualiser = visualiser;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // postInvalidate is used instead of invalidate, so the redraw request works from whichever
        // thread delivers the update.
        visualiser.postInvalidate();
    }
}
