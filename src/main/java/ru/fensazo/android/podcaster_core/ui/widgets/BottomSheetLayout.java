/*
 * Frame layout that watches the touches going to its children for a downward swipe and reports it
 * through swipeDownListener. Every constructor calls init, which builds a GestureDetector around
 * an OnSwipeListener. onInterceptTouchEvent feeds each event to that detector and returns the
 * superclass result.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ru.fensazo.android.podcaster_core.utils.OnSwipeListener;

public class BottomSheetLayout extends FrameLayout {




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) gestureDetector.onTouchEvent(ev);
        // Because this returns the superclass decision rather than true, swipe detection never
        // takes the gesture away from child views.
        return super.onInterceptTouchEvent(ev);
    }

    public interface SwipeDownListener {
        void onSwipeDown();
    }

    GestureDetector gestureDetector;

    /**
     * Public so hosts can assign it directly; while it is null, swipes are ignored.
     */
    public SwipeDownListener swipeDownListener;

    private void init() {
        gestureDetector = new GestureDetector(getContext(), new OnSwipeListener() {

            @Override
            public void init() {
                // Sets the listener's abs field to 60 for this layout.
                abs = 60;
            }

            @Override
            public boolean onSwipe(Direction direction) {

                if (direction == Direction.down) {
                    if (swipeDownListener != null) swipeDownListener.onSwipeDown();
                }

                // Every swipe is reported as handled whatever its direction; only a downward swipe
                // reaches the listener.
                return true;
            }
        });
    }

    public BottomSheetLayout(Context context) {
        super(context);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
