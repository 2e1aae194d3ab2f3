/*
 * register() keeps each subscriber's annotated one-argument public methods. post() copies the
 * registry under the lock so that delivery runs outside it, picks methods by argument type and
 * calls subscribers in registration order. An exception thrown by a subscriber is rethrown
 * unchecked, on the posting thread or on the main looper.
 */
package com.inappstory.sdk.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the InAppStory SDK's event bus: delivers each posted event to the registered
 * objects' public @CsSubscribe methods whose argument type accepts it.
 */
public class CsEventBus {

    private static final CsEventBus DEFAULT = new CsEventBus();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static CsEventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(CsSubscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    /**
     * MAIN methods run at once when posted on the main thread, otherwise later on the main looper
     * (skipped if the subscriber has unregistered by then).
     */
    public void post(final Object event) {
        Map<Object, List<Method>> targets;
        synchronized (this) {
            targets = new LinkedHashMap<>(subscribers);
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Map.Entry<Object, List<Method>> entry : targets.entrySet()) {
            final Object subscriber = entry.getKey();
            for (final Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                if (method.getAnnotation(CsSubscribe.class).threadMode() == CsThreadMode.MAIN && !onMain) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRegistered(subscriber)) invoke(subscriber, method, event);
                        }
                    });
                } else {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Subscriber " + method + " failed", e.getCause());
        }
    }
}
