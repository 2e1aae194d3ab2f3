/*
 * Turns calls on an annotated interface into Google Analytics hits. implement wraps a Tracker in a
 * dynamic proxy, and the proxy's invoke reads each called method's Event or Timing annotation.
 * sendEvent and sendTiming take the category and defaults from the annotation, fill the action,
 * label or value from the call's arguments according to their declared types, and send the hit
 * through the tracker. When the current user profile has a positive id, each hit is preceded by a
 * separate screen view hit built by AnalyticsStrategy.setDimensions.
 */
package ru.fensazo.android.podcaster.api.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/**
 * Implementation of Analytics-handler interface based on Java dynamic proxies.
 */
public final class AnalyticsHandler implements InvocationHandler {

    /**
     * Every hit is sent to this tracker, and the same instance is handed out for interface methods
     * that return Tracker.
     */
    private final Tracker tracker;

    private AnalyticsHandler(Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Main method of handler
     *
     * @param proxy  instance of given interface
     * @param method method to invoke; throws if it has no known annotation and doesn't return the tracker.
     * @param args   arguments for method (see {@link Event} and {@link Timing})
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Event is checked before Timing, so a method carrying both is sent only as an event. A
        // method such as raw(), with neither annotation but returning Tracker, yields the tracker
        // itself. Any other method throws IllegalStateException.
        Event event = method.getAnnotation(Event.class);
        Timing timing = method.getAnnotation(Timing.class);
        if (event != null) {
            sendEvent(event, method, args);
        } else if (timing != null) {
            sendTiming(timing, method, args);
        } else if (method.getReturnType() == Tracker.class) {
            return tracker;
        } else {
            throw new IllegalStateException("Don't know what to do.");
        }
        // The annotated methods are void on the interface, so null is returned after sending.
        return null;
    }

    private void sendEvent(Event event, Method method, Object[] args) {
        String category = event.category();
        String action   = event.action();
        String label    = event.label();
        Long   value    = null;
        Class[] parameterTypes = method.getParameterTypes();
        // Exactly two String parameters map to action and then label, overriding the annotation.
        // For example, subscription("buy", "monthly") sends category Subscription, action buy,
        // label monthly.
        if (parameterTypes.length == 2 && parameterTypes[1] == String.class && parameterTypes[0] == String.class) {
            action = (String) args[0];
            label  = (String) args[1];
        } else {
            // Otherwise parameters are matched by type: numbers become the value and Strings the
            // label, a later one replacing an earlier one. So screenActivity("Home") keeps the
            // empty default action and sends label Home. A parameter of any other type throws
            // before anything is sent.
            for (int i = 0; i < parameterTypes.length; i++) {
                if (isNumber(parameterTypes[i])) {
                    value = ((Number) args[i]).longValue();
                    Log.e("stars value",Long.toString(value));
                } else if (parameterTypes[i] == String.class) {
                    label = (String) args[i];
                } else {
                    throwUnsupportedParameter(method);
                }
            }
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category);
        // Empty strings are the annotation defaults and mean the field is left unset on the hit.
        if (!action.isEmpty()) {
            builder.setAction(action);
        }
        if (!label.isEmpty()) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }
        // The dimensions screen view goes out as its own hit, ahead of the event hit.
        if (UserProfile.getInstance() != null && UserProfile.getInstance().getId() > 0L) {
            HitBuilders.ScreenViewBuilder trackerData = AnalyticsStrategy.setDimensions(new HitBuilders.ScreenViewBuilder());
            tracker.send(trackerData.build());
        }
        Log.e("Analytics","sendEvent " + (category == null ? "null" : category) + " " + (action == null ? "null" : action) + " " + (label == null ? "null" : label));
        tracker.send(builder.build());
    }

    private void sendTiming(Timing timing, Method method, Object[] args) {
        String category = timing.category();
        String name     = timing.name();
        String label    = timing.label();
        Long   value    = null;

        Class[] parameterTypes = method.getParameterTypes();
        // Uses the same type matching as the event loop but without the two-String case, so the
        // annotation's name is never overridden by an argument.
        for (int i = 0; i < parameterTypes.length; i++) {
            if (isNumber(parameterTypes[i])) {
                value = ((Number) args[i]).longValue();
            } else if (parameterTypes[i] == String.class) {
                label = (String) args[i];
            } else {
                throwUnsupportedParameter(method);
            }
        }
        // TimingBuilder needs a numeric value. A timing method whose only parameter is a String
        // label therefore throws here, after the label has been read and before anything is sent.
        if (value == null) {
            throw new IllegalArgumentException("Value argument in Timing is mandatory.");
        }

        HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder(category, name, value);
        if (!label.isEmpty()) {
            builder.setLabel(label);
        }
        if (UserProfile.getInstance() != null &&           UserProfile.getInstance().getId() > 0L) {
            HitBuilders.ScreenViewBuilder trackerData = AnalyticsStrategy.setDimensions(new HitBuilders.ScreenViewBuilder());
            tracker.send(trackerData.build());
        }


        tracker.send(builder.build());
    }

    /**
     * True for int, for long and for parameter types that Number can be assigned to, such as
     * Number itself.
     */
    private boolean isNumber(Class<?> clazz) {
        return clazz.isAssignableFrom(Number.class) || clazz == int.class || clazz == long.class;
    }

    private void throwUnsupportedParameter(Method m) {
        throw new IllegalArgumentException(m.getName() + " method's parameter is not String (for label) or int / long (for value)");
    }

    /**
     * Returns proxy implementation of given interface
     *
     * @param clazz   interface class instance
     * @param tracker tracker
     * @return proxy instance that accepts methods calls and forwards them to tracker.
     * @throws ClassCastException if somebody will insert wrong type.
     * @see Event
     * @see Timing
     * @see Screen
     */
    public static < T > T implement(Class<?> clazz, Tracker tracker) {

        // The proxy implements only the given interface and is loaded through that interface's
        // class loader. Every call on it goes to a new handler bound to this tracker.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new AnalyticsHandler(tracker));
    }

}
