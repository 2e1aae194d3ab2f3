/*
 * Image view that turns down requests to bring a rectangle of it on screen, so ancestors such as
 * scroll containers are not scrolled to reveal it.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PreventScrollImageView extends AppCompatImageView {
    public PreventScrollImageView(Context context) {
        super(context);
    }

    public PreventScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreventScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false without calling super, so the request never reaches the parent chain.
     */
    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        return false;
    }
}
