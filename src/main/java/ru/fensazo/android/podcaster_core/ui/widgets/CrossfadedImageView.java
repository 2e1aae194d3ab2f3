/*
 * Image view whose three constructors only pass their arguments to the matching AppCompatImageView
 * constructors, so it behaves like its parent.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CrossfadedImageView extends androidx.appcompat.widget.AppCompatImageView {
    public CrossfadedImageView(Context context) {
        super(context);
    }

    public CrossfadedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossfadedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
