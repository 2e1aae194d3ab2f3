package ru.fensazo.android.podcaster.utils;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a list holder on the default EventBus only while its item view is attached to a window,
 * so holders of a closed screen are let go.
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
