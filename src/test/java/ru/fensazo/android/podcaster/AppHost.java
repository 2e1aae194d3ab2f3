package ru.fensazo.android.podcaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The host's part of a run under Robolectric: the backend stand-in on 127.0.0.1 with ApiSettings
 * pointed at it, the main looper's clock moved on while the app's network answers arrive, and the
 * activities the app starts brought up as the system would.
 */
public final class AppHost {
    private static BackendServer backend;

    private AppHost() {
    }

    /** The backend stand-in of this test run, started once, on a free port, with a fresh state. */
    public static BackendServer backend() {
        if (backend == null) {
            try {
                File state = File.createTempFile("backend-state", ".json");
                state.delete();
                backend = BackendServer.start(Integer.getInteger("backend.port", 0), state);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("podcaster.api.url", backend.getBaseUrl());
        }
        return backend;
    }

    /** Runs the main looper, letting time pass, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long maxMillis) {
        for (long waited = 0; waited < maxMillis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets the looper run for the given time of the app's clock. */
    public static void run(long millis) {
        waitFor(() -> false, millis);
    }

    /** Brings up the next activity the app started, within the time given, or returns null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(long maxMillis) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null, maxMillis);
        if (started[0] == null || started[0].getComponent() == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown text views, top to bottom. */
    public static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }
}
