/*
 * Draws a busy indicator of three filled circles in a row. One circle at a time is painted with
 * the white paint and the others with the accent paint, and the highlighted circle moves one step
 * right every 600 ms, wrapping back to the first. Each onDraw pass requests another draw, so the
 * view redraws continuously, and the frame counter and last-frame time kept in fields decide when
 * the next step happens. The circle radius comes from the progressBarRadius attribute or defaults
 * to 8 dp, and the view's width and height are derived from it.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class MegafonProgressBar extends View {

    /**
     * Only stores the value. Drawing picks it up on the next pass, but the layout size follows it
     * only at the next 600 ms frame step in onDraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int radius = Sizes.dpToPxExt(8);
    boolean setSize = false;

    public MegafonProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MegafonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MegafonProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MegafonProgressBar(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    Typeface tf;

    private void init(Context context, AttributeSet attrs) {
        tf = Typeface.DEFAULT;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            // Without attributes, as with the one-argument constructor, the 8 dp default from the
            // field initializer stays in place.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MegafonProgressBar);
            radius = a.getDimensionPixelSize(R.styleable.MegafonProgressBar_progressBarRadius, Sizes.dpToPxExt(8));
            a.recycle();
        }
    }

    private static final int FRAME_DURATION = 600;
    private long lastFrameShown;

    private int currentFrame;

    Paint extraPaint;
    private Paint COLOR_PAINT;
    private Paint GRAY_PAINT;

    /**
     * Created on the first call and cached, so the color is read from resources only once per
     * view.
     */
    Paint getColorPaint(Resources resources) {
        if (COLOR_PAINT == null) {
            COLOR_PAINT = new Paint();
            COLOR_PAINT.setColor(resources.getColor(R.color.colorAccent));
            COLOR_PAINT.setStyle(Paint.Style.FILL);
            COLOR_PAINT.setAntiAlias(true);
        }
        return COLOR_PAINT;
    }

    Paint getPurplePaint(Resources resources) {
        if (GRAY_PAINT == null) {
            GRAY_PAINT = new Paint();
            GRAY_PAINT.setColor(resources.getColor(R.color.white));
            GRAY_PAINT.setStyle(Paint.Style.FILL);
            GRAY_PAINT.setAntiAlias(true);
        }
        return GRAY_PAINT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint bluePaint = getColorPaint(getResources());
        final Paint purplePaint = getPurplePaint(getResources());
        bluePaint.setAntiAlias(true);
        purplePaint.setAntiAlias(true);

        long now = SystemClock.uptimeMillis();
        // Advances the frame at most once per FRAME_DURATION ms, however often onDraw runs, and
        // resizes the view here so its size tracks radius changes. With radius 20 px, gap is 8,
        // height is (int)(40 + 16) = 56 and width is (int)(120 + 32) = 152.
        if (now > lastFrameShown + FRAME_DURATION) {
            ++currentFrame;
            lastFrameShown = now;
            getLayoutParams().height = (int)(2d * radius + (radius / 2.5)*2);
            getLayoutParams().width = (int)(6d * radius + (radius / 2.5)*4);
            requestLayout();
        }

        // currentFrame % 3 picks which circle gets the white paint, cycling 0, 1, 2. The
        // invalidate after it keeps the animation running.
        drawProgress(canvas, bluePaint, purplePaint, currentFrame % 3);
        invalidate();
    }

    private void drawProgress(Canvas canvas, Paint bluePaint, Paint purplePaint, int coloredDot) {
        canvas.save();
        int gap = (int)(radius / 2.5);
        // Circles sit one gap in from the edges and one gap apart. With radius 20 and gap 8, their
        // centers are at x 28, 76 and 124, y 28, so the last reaches x 144 and the final gap fills
        // out the 152 px width.
        canvas.drawCircle(radius + gap, radius + gap, radius, (coloredDot == 0) ? purplePaint : bluePaint);
        canvas.drawCircle(radius + radius*2 + gap*2, radius + gap, radius, (coloredDot == 1) ? purplePaint : bluePaint);
        canvas.drawCircle(radius + radius*4 + gap*3, radius + gap, radius, (coloredDot == 2) ? purplePaint : bluePaint);
        canvas.restore();
    }
}
