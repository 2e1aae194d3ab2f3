/*
 * A ViewPager that can be frozen through the public lockSwipe flag and that claims horizontal
 * drags from its parent. While lockSwipe is set, the pager declines every touch event, and page
 * changes jump to the new page with no animation. Otherwise each touch event goes to a
 * GestureDetector, whose listener reports whether the scroll is more horizontal than vertical.
 * That result is kept in mIsLockOnHorizontalAxis until the gesture ends and is passed to the
 * parent through requestDisallowInterceptTouchEvent, so a scrolling container around the pager
 * cannot take over a sideways swipe.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SmartViewPager extends ViewPager {
    /**
     * When true, the pager ignores touches and setCurrentItem never smooth-scrolls; it is read on
     * every event, so it can be flipped at any time.
     */
    public boolean lockSwipe = false;

    private GestureDetector mGestureDetector;
    /**
     * Set once the detector reports a horizontal scroll, and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean mIsLockOnHorizontalAxis = false;

    public SmartViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new XScrollDetector());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockSwipe) {
            // Returning false tells the framework this view did not handle the event, so no drag
            // starts.
            return false;
        }

        final PagerAdapter adapter = getAdapter();
        // With fewer than two pages, move events go straight to ViewPager without changing the
        // horizontal lock or the parent's intercept state.
        if (adapter != null && adapter.getCount() < 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(event);
        }

        if (!mIsLockOnHorizontalAxis) {
            // Once a scroll counts as horizontal, the flag stays set until the gesture ends, so
            // later vertical drift does not let the parent take the gesture back.
            mIsLockOnHorizontalAxis = mGestureDetector.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsLockOnHorizontalAxis = false;
        }

        // Called on every event, so the parent is allowed to intercept again (false) as soon as
        // the gesture ends.
        getParent().requestDisallowInterceptTouchEvent(mIsLockOnHorizontalAxis);

        return super.onTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (lockSwipe) {
            // A locked pager still changes page, but instantly.
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (lockSwipe) {
            super.setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockSwipe) {
            // Never intercepts while locked, so child views keep receiving the whole gesture.
            return false;
        }

        final PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() < 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(event);
        }

        return super.onInterceptTouchEvent(event);
    }

    private class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceX -12 and distanceY 5 give true; a mostly vertical scroll, or equal
            // distances, give false.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }
}
