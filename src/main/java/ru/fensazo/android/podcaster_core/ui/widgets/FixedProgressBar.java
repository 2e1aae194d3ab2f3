package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * ProgressBar whose progress drawable (a plain ClipDrawable set from code) is re-levelled and
 * redrawn on every setProgress, as an animator calls it, which the platform does not always do.
 */
public class FixedProgressBar extends ProgressBar {

    public FixedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        Drawable drawable = getProgressDrawable();
        if (drawable != null && getMax() > 0) {
            // Drawable levels run from 0 to 10000.
            drawable.setLevel(getProgress() * 10000 / getMax());
        }
        invalidate();
    }
}
