package ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar: the view's background is the track, the part up to the value is drawn in the main
 * colour with a ball at its end. Dragging moves the ball; the listener hears the new value when
 * the finger lifts. While a drag is on, setValue from playback does not move the ball.
 */
public class Slider extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int newValue);
    }

    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangedListener onValueChangedListener;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    private boolean dragging;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        onValueChangedListener = listener;
    }

    public void setMainColor(int color) {
        mainPaint.setColor(color);
        invalidate();
    }

    public void setBallColor(int color) {
        ballPaint.setColor(color);
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setValue(int value) {
        if (!dragging) {
            this.value = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = max > min ? Math.min(Math.max((value - min) / (float) (max - min), 0f), 1f) : 0f;
        float x = fraction * getWidth();
        float radius = getHeight() / 2f;
        canvas.drawRect(0, 0, x, getHeight(), mainPaint);
        canvas.drawCircle(Math.max(x, radius), radius, radius, ballPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the pager and the sliding panel from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                float fraction = Math.min(Math.max(event.getX() / getWidth(), 0f), 1f);
                value = min + Math.round(fraction * (max - min));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(value);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return false;
    }
}
