/*
 * Stand-in for RecyclerFastScroll's com.pluscubed.recyclerfastscroll.RecyclerFastScroller (the
 * library is not served here). Only the members the app calls: a vertical bar beside a
 * RecyclerView whose handle follows the list and scrolls it when dragged.
 */
package com.pluscubed.recyclerfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub draws its bar and handle directly on a plain View and always stays shown, unlike the
 * library, where RecyclerFastScroller is a FrameLayout holding bar and handle child views that
 * hides itself after a delay.
 */
public class RecyclerFastScroller extends View {
    private final Paint paint = new Paint();
    private RecyclerView recyclerView;
    private int barColor = 0x22000000, handleNormalColor = 0xff888888, handlePressedColor = 0xff555555;
    private boolean pressed;

    public RecyclerFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A thin bar: wrap_content gives 8dp, not the whole width View would take. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bar = Math.round(8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(bar, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setHandleNormalColor(int color) {
        handleNormalColor = color;
        invalidate();
    }

    public void setHandlePressedColor(int color) {
        handlePressedColor = color;
        invalidate();
    }

    private int scrollable() {
        return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
    }

    private int handleHeight() {
        int range = Math.max(1, recyclerView.computeVerticalScrollRange());
        return Math.max(getWidth(), getHeight() * recyclerView.computeVerticalScrollExtent() / range);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null || scrollable() <= 0) {
            return;
        }
        paint.setColor(barColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        int handle = handleHeight();
        float top = (getHeight() - handle) * recyclerView.computeVerticalScrollOffset() / (float) scrollable();
        paint.setColor(pressed ? handlePressedColor : handleNormalColor);
        canvas.drawRect(0, top, getWidth(), top + handle, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || scrollable() <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                int handle = handleHeight();
                float fraction = (event.getY() - handle / 2f) / Math.max(1, getHeight() - handle);
                fraction = Math.max(0f, Math.min(1f, fraction));
                int target = Math.round(fraction * scrollable());
                recyclerView.scrollBy(0, target - recyclerView.computeVerticalScrollOffset());
                break;
            default:
                pressed = false;
                break;
        }
        invalidate();
        return true;
    }
}
