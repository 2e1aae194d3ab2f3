/*
 * A sliding-up panel that can be told over the default EventBus to stop handling touches. It keeps
 * the flag from each SetScrollableEvent. While that flag is false and the panel is EXPANDED, it
 * declines to intercept or consume touches, so they reach its children. In every other case it
 * behaves as its superclass.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.ui.slidinguppanel.SlidingUpPanelLayout;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;

public class MySlidingUpPanelLayout extends SlidingUpPanelLayout {

	private long currentClock;
	/**
	 * Starts true so the panel works before any event arrives; only setScrollableEvent changes it.
	 */
	boolean scrollable = true;
	int lastY = 0;


	public MySlidingUpPanelLayout(Context context) {
		super(context);
		EventBus.getDefault().register(this);
		addOnAttachStateChangeListener(new EventBusWhileAttached(this));
	}

	public MySlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		EventBus.getDefault().register(this);
		addOnAttachStateChangeListener(new EventBusWhileAttached(this));
	}

	public MySlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		EventBus.getDefault().register(this);
		addOnAttachStateChangeListener(new EventBusWhileAttached(this));
	}

	/**
	 * MAIN delivery puts the update on the UI thread, the same thread that reads the flag during
	 * touch handling.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setScrollableEvent(SetScrollableEvent event) {
		scrollable = event.isScrollable();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollable && getPanelState() == PanelState.EXPANDED)
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Super still runs first, so the superclass sees the event even when the result is then
		// replaced by false.
		boolean result = super.onTouchEvent(ev);
		if (!scrollable && getPanelState() == PanelState.EXPANDED)
			return false;
		return result;
	}
}
