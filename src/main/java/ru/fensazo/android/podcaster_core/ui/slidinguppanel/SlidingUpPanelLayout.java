package ru.fensazo.android.podcaster_core.ui.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding panel of com.sothree.slidinguppanel under the app's own package, so the player's
 * panel (MySlidingUpPanelLayout) and the layouts name it here.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
