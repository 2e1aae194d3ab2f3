package ru.fensazo.android.podcaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import com.inappstory.sdk.eventbus.CsEventBus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.utils.SocialsManagerImpl;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;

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

    /**
     * For tests only, as the backend stand-in grants no premium of its own: a code for 30 days of
     * the catalogue subscription, put among the stand-in's promo codes.
     */
    public static String promoCode() {
        String code = "TESTONLY30";
        JsonArray codes = ((JsonObject) field(field(backend(), "catalog"), "seed")).getAsJsonArray("promocodes");
        if (!codes.toString().contains(code))
            codes.add(JsonParser.parseString("{\"code\": \"" + code + "\", \"days\": 30, \"max_uses\": 1000, "
                    + "\"expires_at\": 4102444800, \"message\": \"Промокод активирован\"}"));
        return code;
    }

    /**
     * For tests only: a 30-day monthly plan of source 7, which the app shows as gift premium,
     * for the signed-in user, put into the backend stand-in's state; returns the user's
     * subscriptions as the server now sends them.
     */
    @SuppressWarnings("unchecked")
    public static List<UserSubscription> storeSubscription() throws IOException, ClassNotFoundException {
        Object sub = new Gson().fromJson("{\"sku\": \"premium_month\", \"description\": \"Премиум на месяц\", \"period_type\": 3, "
                + "\"subscription_source\": 7, \"expire_at\": " + (Instant.now().getEpochSecond() + 30 * 86400) + "}",
                Class.forName("backend.State$Sub"));
        Object state = field(backend(), "state");
        synchronized (state) {
            Object user = ((Map<Long, ?>) field(state, "users")).get(UserProfile.getInstance().getId());
            ((List<Object>) field(user, "subscriptions")).add(sub);
        }
        return ApiClient.getApi().getProfile("subscriptions").execute().body().getSubscriptions();
    }

    /** A field of the backend stand-in or of an object it holds. */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** process(true): every test class's rule, but for one whose waits need frames at every idle. */
    public static TestRule process() {
        return process(true);
    }

    /**
     * Runs each test as one run of the app's process. Before it: the statics a new process starts
     * with, which Robolectric keeps between tests (view-binding clicks enabled, as a test that ends
     * on a click leaves them off; the Facebook callback not yet registered), and the normal
     * permissions the manifest asks for granted, as an install grants them; with pauseFrames,
     * frames come only as the clock moves, since the home banner animates without end and would
     * otherwise render thousands of frames at every idle. After it: reset().
     */
    public static TestRule process(boolean pauseFrames) {
        return new ExternalResource() {
            @Override
            protected void before() throws ReflectiveOperationException, PackageManager.NameNotFoundException {
                ShadowChoreographer.setPaused(pauseFrames);
                Application app = RuntimeEnvironment.getApplication();
                shadowOf(app).grantPermissions(app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
                Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
                enabled.setAccessible(true);
                enabled.setBoolean(null, true);
                Field callbacks = SocialsManagerImpl.class.getDeclaredField("mFacebookCallbackManager");
                callbacks.setAccessible(true);
                callbacks.set(null, null);
            }

            @Override
            protected void after() {
                reset();
            }
        };
    }

    /**
     * Ends a test as the end of the app's process would: the singletons the app and its outside
     * code keep in static fields are dropped, so the next test's application starts them afresh.
     * (Robolectric gives each test a new Application but keeps the classes, and their statics.)
     */
    public static void reset() {
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field stories = CsEventBus.class.getDeclaredField("subscribers");
            stories.setAccessible(true);
            ((Map<?, ?>) stories.get(CsEventBus.getDefault())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String[] SINGLETONS = {
            "ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy",
            "ru.fensazo.android.podcaster.utils.AppRouter",
            "ru.fensazo.android.podcaster.ui.main.MainActivity",
            "ru.fensazo.android.podcaster.utils.iab.BillingManager",
            "ru.fensazo.android.podcaster_core.roommodels.PodcastEpisodeRepository",
            "ru.fensazo.android.podcaster_core.ui.widgets.SocialsManager",
            "ru.fensazo.android.podcaster_core.ui.widgets.AuthManager",
            "ru.fensazo.android.podcaster_core.basemodels.UserProfile",
            "ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject",
            "ru.fensazo.android.podcaster_core.basemodels.ConfigObject",
            "ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse",
            "ru.fensazo.android.podcaster_core.storage.Downloader",
            "ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager",
            "ru.fensazo.android.podcaster_core.audio_stream.core.AudioStreamingManager",
            "com.facebook.login.LoginManager",
            "com.vk.sdk.VKSdk",
            "com.google.firebase.crashlytics.FirebaseCrashlytics",
            "com.google.firebase.dynamiclinks.FirebaseDynamicLinks",
            "com.google.android.gms.analytics.GoogleAnalytics",
            "com.inappstory.sdk.InAppStoryManager",
            "com.inappstory.sdk.stories.ui.reader.StoryReader",
    };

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

    /** The page on top of the current tab's stack, or null. */
    public static Fragment topPage(MainActivity main) {
        List<Fragment> pages = main.getCurrentFragment().getChildFragmentManager().getFragments();
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** The shown view with this text or content description, under root. */
    public static View find(View root, CharSequence text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text.toString().equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        visibleTexts(view, texts);
        return texts;
    }

    private static void visibleTexts(View view, List<String> out) {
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
