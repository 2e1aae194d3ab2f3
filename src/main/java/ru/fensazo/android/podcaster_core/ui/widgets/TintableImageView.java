/*
 * Image view that recolors its image from a ColorStateList given by the tintColorStateList
 * attribute. init reads the attribute and applies the color for the current state.
 * drawableStateChanged then reapplies the color whenever a state such as pressed or selected
 * changes.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ru.fensazo.android.podcaster_core.R;

public class TintableImageView extends AppCompatImageView {
    /**
     * Stays null when the view is built from code or the attribute is missing; then no color
     * filter is ever set.
     */
    private ColorStateList tint;

    /**
     * Calls no init, so a view built this way never gets tinted.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The attribute array must be recycled after reading; tint keeps the ColorStateList it
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        tint = a.getColorStateList(R.styleable.TintableImageView_tintColorStateList);
        a.recycle();
        if (tint != null) {
            updateTintColor();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A non-stateful list never changes color, so it is skipped. The initial filter is set
        // at inflation.
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // Uses 0 (transparent) when no state in the list matches. setColorFilter(int) uses
        // SRC_ATOP.
        int color = tint.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }
}
