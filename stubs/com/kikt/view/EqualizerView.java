package com.kikt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for the EqualizerView of the kikt views library: three vertical bars in the theme's
 * accent colour that rise and fall while animating and rest at fixed heights when stopped. Frames
 * come from a 40 ms timer rather than the display's frame clock, so idling the main looper in a
 * test ends while the bars move.
 */
public class EqualizerView extends View {

    private static final float[] REST = {0.45f, 0.8f, 0.6f};
    private static final float[] SPEED = {0.011f, 0.017f, 0.013f};
    private static final long FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] heights = REST.clone();
    private boolean animating;
    private long start;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long t = SystemClock.uptimeMillis() - start;
            for (int i = 0; i < heights.length; i++) {
                heights[i] = 0.2f + 0.8f * (float) Math.abs(Math.sin(t * SPEED[i] + i));
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue accent = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        paint.setColor(resolved && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT ? accent.data : 0xFFFF5722);
    }

    public void animateBars() {
        if (animating) return;
        animating = true;
        start = SystemClock.uptimeMillis();
        if (isAttachedToWindow()) post(frame);
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(frame);
        System.arraycopy(REST, 0, heights, 0, REST.length);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) post(frame);
    }

    /**
     * No frames while off screen; the animation goes on when the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / (float) heights.length;
        float bar = slot * 0.6f;
        for (int i = 0; i < heights.length; i++) {
            float left = getPaddingLeft() + i * slot + (slot - bar) / 2;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - height * heights[i], left + bar, bottom, paint);
        }
    }
}
