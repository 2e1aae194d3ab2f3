package com.kikt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the kikt rating-star library's CustomRatingBar: five stars drawn on the canvas,
 * set in half-star steps. A touch sets the stars; lifting the finger reports the value to the
 * OnStarChangeListener once per gesture.
 */
public class CustomRatingBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(CustomRatingBar bar, float stars);
    }

    private static final int MAX_STARS = 5;
    private static final int FILLED_COLOR = 0xFFFFC107;
    private static final int EMPTY_COLOR = 0xFFD6D6D6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int starGap;
    private float stars;
    private OnStarChangeListener onStarChangeListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = Math.round(32 * density);
        starGap = Math.round(4 * density);
        setClickable(true);
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    /**
     * Kept within 0..5 and rounded to the nearest half star.
     */
    public void setStars(float stars) {
        this.stars = Math.round(Math.max(0, Math.min(MAX_STARS, stars)) * 2) / 2f;
        invalidate();
    }

    /**
     * Redraws the bar with its current size and stars.
     */
    public void setView() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + MAX_STARS * starSize + (MAX_STARS - 1) * starGap;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), starSize);
        for (int i = 0; i < MAX_STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + starGap);
            buildStar(left, getPaddingTop(), size);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            float fill = Math.max(0, Math.min(1, stars - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + size * fill, getPaddingTop() + size);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2, cy = top + size / 2;
        for (int i = 0; i < 10; i++) {
            float radius = (i % 2 == 0 ? size : size * 0.4f) / 2;
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setStars(starsAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
                setStars(starsAt(event.getX()));
                performClick();
                if (onStarChangeListener != null) onStarChangeListener.onStarChange(this, stars);
                return true;
            default:
                return true;
        }
    }

    /**
     * The left half of a star gives half a star, the right half a whole one; at least half a star.
     */
    private float starsAt(float x) {
        float position = (x - getPaddingLeft()) / (starSize + starGap);
        return Math.max(0.5f, (float) Math.ceil(position * 2) / 2);
    }
}
