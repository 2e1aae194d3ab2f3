package ru.fensazo.android.podcaster_core.utils;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a subscriber on the default EventBus only while its view is attached to a window,
 * so the views and holders of a closed screen are let go.
 */
public class EventBusWhileAttached implements View.OnAttachStateChangeListener {
    private final Object subscriber;

    public EventBusWhileAttached(Object subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().register(subscriber);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (EventBus.getDefault().isRegistered(subscriber))
            EventBus.getDefault().unregister(subscriber);
    }
}
