/*
 * Lets a child view be dragged vertically with ViewDragHelper, between the top and 100 px above
 * the layout's bottom. On release it settles the child to one end, chosen by fling speed first and
 * position second, and tracks whether it ended open (at the bottom) or closed (at the top). Touch
 * events go to the helper only when the raw Y falls within dragView's vertical span, or while a
 * drag or settle is already under way. The callback and the outer class share mDraggingBorder (the
 * child's last top), mVerticalRange (set from the height) and mDraggingState. The helper is
 * created in onFinishInflate, so the layout must be inflated from XML, and dragView must be
 * assigned before any touch arrives.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class OuterLayout extends RelativeLayout {

    /**
     * Fling speed threshold, compared against the release velocity that ViewDragHelper reports in
     * pixels per second.
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
    private ViewDragHelper mDragHelper;
    private int mDraggingBorder;
    private int mVerticalRange;
    private int mDraggingState = 0;

    View dragView;
    private boolean mIsOpen = false;

    public OuterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
        mIsOpen = false;
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bottom end of the drag range. A height of 1000 px gives 900, so the child can travel
        // down to a top of 900.
        mVerticalRange = h - 100;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * True when raw touch Y lies strictly inside dragView's on-screen vertical span. dragView must
     * be set before touches arrive.
     */
    private boolean isOnDragView(MotionEvent event) {
        int[] location = new int[2];
        dragView.getLocationOnScreen(location);
        int bottom = location[1] + dragView.getMeasuredHeight();
        int top = location[1];
        int y = (int) event.getRawY();
        return y > top && y < bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isOnDragView(event) && mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isMoving keeps feeding events to the helper once a drag has begun, even if the finger
        // leaves dragView's span, so the drag is not cut off mid-gesture.
        if (isOnDragView(event) || isMoving()){
            mDragHelper.processTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Called during each draw while a settle animation runs. Posting another invalidate keeps
        // it stepping until continueSettling reports it is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
            Log.e("dragInvalidate", "invalidated");
        }
    }

    public class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == mDraggingState) {
                return;
            }
            Log.e("dragState", "" + state);
            // The open and closed flags change only when motion ends exactly at an end of the
            // range. Coming to rest anywhere else leaves mIsOpen unchanged.
            if ((mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING) && state == ViewDragHelper.STATE_IDLE) {
                if (mDraggingBorder == 0) {
                    mIsOpen = false;
                    onStopDraggingToClosed();
                } else if (mDraggingBorder == mVerticalRange) {
                    mIsOpen = true;
                }
            }
            if (state == ViewDragHelper.STATE_DRAGGING) {
                onStartDragging();
            }
            mDraggingState = state;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mDraggingBorder = top;
            Log.e("dragPosition", "" + mDraggingBorder);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mVerticalRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With paddingTop 0 and a range of 900, a proposed top of -30 becomes 0 and 950
            // becomes 900.
            final int topBound = getPaddingTop();
            final int bottomBound = mVerticalRange;
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float settleDestY = mVerticalRange;
            Log.e("dragInvalidate", "ViewReleased");
            // When released exactly at an end, no settle is started and only the flag is set.
            if (mDraggingBorder == 0) {
                mIsOpen = false;
                return;
            } else if (mDraggingBorder == settleDestY) {
                mIsOpen = true;
                return;
            }
            boolean settleToOpen;
            // Example with range 900: a release at 500 with yvel 100 is slower than 800 either
            // way, and 500 is past 450, so the child settles open at 900. At exactly 450, the last
            // branch yields false and the child closes.
            if (yvel > AUTO_OPEN_SPEED_LIMIT) {
                // speed has priority over position
                settleToOpen = true;
            } else if (yvel < -AUTO_OPEN_SPEED_LIMIT) {
                settleToOpen = false;
            } else if (mDraggingBorder > settleDestY / 2) {
                settleToOpen = true;
            } else if (mDraggingBorder < settleDestY / 2) {
                settleToOpen = false;
            } else {
                settleToOpen = (mDraggingBorder > settleDestY / 2);
            }
            int settleDestYInt = settleToOpen ? mVerticalRange : 0;
            Log.e("dragSettleY", "" + settleDestYInt);
            if (mDragHelper.settleCapturedViewAt(0, settleDestYInt)) {
                ViewCompat.postInvalidateOnAnimation(OuterLayout.this);
                Log.e("dragInvalidate", "invalidated");
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Whichever child is under the touch can be captured, not only dragView.
            return true;
        }
    }

    /**
     * Also read by onTouchEvent to decide whether to keep handling events after the touch leaves
     * dragView.
     */
    public boolean isMoving() {
        return mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    private void onStartDragging() {
    }

    private void onStopDraggingToClosed() {
    }

}
