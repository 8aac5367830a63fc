package com.valnevel.musicplayer.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.musicplayer.Activities.Base_Activity;

import unnamed.VisualiserAmplitudeListener;
import unnamed.VisualiserCaptureListener;
import unnamed.VisualiserRedrawListener;
import unnamed.VisualiserReleaseRunnable;
import unnamed.VisualiserSetupRunnable;

/**
 * Bars showing the spectrum of what is playing. The FFT capture of the output mix
 * (VisualiserCaptureListener) animates each bar's top towards its new height; the view draws the
 * bars from those animated values. Capture runs only while the view is visible, playing and not
 * in power-save mode; it is set up and released on the activity's background executor.
 */
public class VisualiserView extends View {

    private static final int BARS = 32;

    /**
     * The animated top of each bar, in view coordinates.
     */
    private final float[] amplitudes = new float[BARS];
    /**
     * Four values per bar for Canvas.drawLines: x and top, x and bottom.
     */
    private final float[] points = new float[BARS * 4];
    private final ValueAnimator[] animators = new ValueAnimator[BARS];
    private final Visualizer.OnDataCaptureListener captureListener = new VisualiserCaptureListener(this);
    private final Paint paint = new Paint();
    private Visualizer visualizer;
    private Base_Activity activity;
    private boolean visible = false;
    private boolean playing = false;
    private boolean powerSaveMode = false;
    /**
     * Whether capture was last asked to run; the executor then sets or clears visualizer.
     */
    private boolean capturing = false;

    public VisualiserView(Context context) {
        this(context, null);
    }

    public VisualiserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        for (int i = 0; i < BARS; i++) {
            animators[i] = ValueAnimator.ofFloat(0f, 0f);
            animators[i].setDuration(100);
            animators[i].addUpdateListener(new VisualiserAmplitudeListener(this, i));
        }
        animators[BARS - 1].addUpdateListener(new VisualiserRedrawListener(this));
    }

    public static float[] getAmplitudes(VisualiserView view) {
        return view.amplitudes;
    }

    public static ValueAnimator[] getAnimators(VisualiserView view) {
        return view.animators;
    }

    public static float[] getPoints(VisualiserView view) {
        return view.points;
    }

    public static Visualizer.OnDataCaptureListener getCaptureListener(VisualiserView view) {
        return view.captureListener;
    }

    public static Visualizer getVisualizer(VisualiserView view) {
        return view.visualizer;
    }

    public static void setVisualizer(VisualiserView view, Visualizer visualizer) {
        view.visualizer = visualizer;
    }

    public void setActivity(Base_Activity activity) {
        this.activity = activity;
    }

    public void setColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        setVisibility(visible ? VISIBLE : INVISIBLE);
        updateCapture();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateCapture();
    }

    public void setPowerSaveMode(boolean powerSaveMode) {
        this.powerSaveMode = powerSaveMode;
        updateCapture();
    }

    private void updateCapture() {
        boolean wanted = visible && playing && !powerSaveMode;
        if (activity == null || wanted == capturing) {
            return;
        }
        capturing = wanted;
        activity.getBackgroundExecutor().submit(
                wanted ? new VisualiserSetupRunnable(this) : new VisualiserReleaseRunnable(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float barWidth = (float) w / BARS;
        paint.setStrokeWidth(barWidth * 0.8f);
        for (int i = 0; i < BARS; i++) {
            float x = barWidth * i + barWidth / 2f;
            points[4 * i] = x;
            points[4 * i + 2] = x;
            points[4 * i + 3] = h;
            // A bar starts empty: its top at the bottom edge.
            amplitudes[i] = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < BARS; i++) {
            points[4 * i + 1] = amplitudes[i];
        }
        canvas.drawLines(points, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        if (capturing) {
            capturing = false;
            activity.getBackgroundExecutor().submit(new VisualiserReleaseRunnable(this));
        }
        super.onDetachedFromWindow();
    }
}
