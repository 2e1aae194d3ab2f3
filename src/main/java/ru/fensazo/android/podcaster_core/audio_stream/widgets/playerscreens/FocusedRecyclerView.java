/*
 * A RecyclerView that shares vertical gestures with an enclosing panel. On touch-down, and on each
 * vertically dominant move seen during interception, it posts SetScrollableEvent(false) on the
 * default EventBus and asks an ancestor not to intercept. On release, on cancel, or on a pull down
 * past the top of the list, it posts true and lets that ancestor intercept again. Both touch
 * handlers share the start coordinates recorded at ACTION_DOWN.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

public class FocusedRecyclerView extends RecyclerView {
	/**
	 * Despite the names, these hold the raw screen coordinates of the last ACTION_DOWN, and both
	 * handlers measure moves against them.
	 */
	private int _yDelta;
	private int _xDelta;
	public boolean focused = false;
	/**
	 * Displacement from the down point with the sign flipped: a finger moving down from Y=500 to
	 * Y=540 gives speedY = -40.
	 */
	private int speedY = 0;
	private int speedX = 0;

	public FocusedRecyclerView(@NonNull Context context) {
		super(context);
	}

	public FocusedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Super runs first so the list's own scrolling proceeds; the result is returned unchanged.
		boolean result = super.onTouchEvent(event);
		Log.e("checkActions", "RV onTouch " + event.toString());
		// Raw coordinates are relative to the screen, so they do not shift as the list scrolls
		// under the finger.
		final int Y = (int) event.getRawY();
		final int X = (int) event.getRawX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				_yDelta = Y;
				_xDelta = X;
				break;
			case MotionEvent.ACTION_MOVE:
				speedY = -(Y - _yDelta);
				speedX = -(X - _xDelta);
				// Only vertically dominant moves count: speedY=-40 with speedX=10 passes, but
				// speedY=-40 with speedX=50 does not.
				if (Math.abs(speedY) > Math.abs(speedX)) {
					// Pulling down while already at the top of the list: hand the gesture back to the panel
					if (speedY < -25 && !canScrollVertically(-1)) {
						// getParentForAccessibility exists only from API 16, so older devices skip
						// the hand-off.
						if (Build.VERSION.SDK_INT >= 16) {
							EventBus.getDefault().post(new SetScrollableEvent(true));
							Log.e("checkActions", "RV onTouchWith " + event.toString());
							// Takes the accessibility parent of the accessibility parent, then its
							// ordinary parent, and lets that ancestor intercept the rest of the
							// gesture.
							getParentForAccessibility().getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
				}
				break;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = super.onInterceptTouchEvent(event);
		final int Y = (int) event.getRawY();
		final int X = (int) event.getRawX();
		Log.e("checkActions", "RV onInterceptTouch " + event.toString());
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				_yDelta = Y;
				_xDelta = X;
				if (Build.VERSION.SDK_INT >= 16) {
					// On every touch-down the panel is told to stop scrolling and the ancestor not
					// to intercept, so the list owns the gesture from its start.
					EventBus.getDefault().post(new SetScrollableEvent(false));
					getParentForAccessibility().getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				speedY = -(Y - _yDelta);
				speedX = -(X - _xDelta);
				if (Math.abs(speedY) > Math.abs(speedX)) {
					if (Build.VERSION.SDK_INT >= 16) {
						// This is re-sent on each vertically dominant move until a release, a
						// cancel or the pull-down case in onTouchEvent unlocks it.
						EventBus.getDefault().post(new SetScrollableEvent(false));
						getParentForAccessibility().getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			// Release and cancel both undo the lock, so a gesture that ends either way leaves the
			// panel scrollable.
			case MotionEvent.ACTION_UP:
				if (Build.VERSION.SDK_INT >= 16) {
					EventBus.getDefault().post(new SetScrollableEvent(true));
					getParentForAccessibility().getParentForAccessibility().getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("checkActions", "RV dispatchTouch " + ev.toString());
		return super.dispatchTouchEvent(ev);
	}
}
