package ru.fensazo.android.podcaster.ui.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.code.EnterCodeFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.client.ApiSettings;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/**
 * Steps the sign-in tests share: the sign-in screens driven through their views, logins no other
 * test uses, and a server that answers every call with one error.
 */
public final class SignInSteps {
    private static final Random RANDOM = new Random();

    private SignInSteps() {
    }

    static String freshPhone() {
        return "7958" + String.format("%07d", RANDOM.nextInt(10_000_000));
    }

    static String freshEmail() {
        return "b" + Long.toString(System.nanoTime(), 36) + RANDOM.nextInt(1000) + "@example.com";
    }

    /** Opens AuthActivity as the app starts it, with the extras given, on its login screen. */
    static AuthActivity openAuth(Intent extras) {
        AppHost.backend();
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, extras).setup().get();
        AppHost.waitFor(() -> shown(activity) != null, 1000);
        return activity;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments_layout);
    }

    static View view(FragmentActivity activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void type(FragmentActivity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** A tap, then the time until the next one (ButterKnife drops a click that follows another at once). */
    static void click(FragmentActivity activity, int id) {
        view(activity, id).performClick();
        AppHost.run(20);
    }

    /** Waits until the activity shows a screen of the given type. */
    static <T extends Fragment> T waitShown(FragmentActivity activity, Class<T> type) {
        assertTrue("no " + type.getSimpleName(), AppHost.waitFor(() -> type.isInstance(shown(activity))
                && shown(activity).getView() != null, 5000));
        return type.cast(shown(activity));
    }

    /** Types a login on the login screen, taps next and waits for the code or password screen. */
    static void enterLogin(AuthActivity activity, String login) {
        type(activity, R.id.login_edit_text, login);
        click(activity, R.id.next_button);
        waitShown(activity, EnterCodeFragment.class);
    }

    /** The next activity the app started of the given type (others started before it are passed over), or null. */
    static Intent started(Class<?> type, long maxMillis) {
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, maxMillis);
        return found[0];
    }

    static <T> T call(Call<T> call) {
        try {
            Response<T> response = call.execute();
            assertTrue("HTTP " + response.code(), response.isSuccessful());
            return response.body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates an account with a password through the app's API, without signing the app in. */
    static void register(String login, String password) {
        AppHost.backend();
        AuthResponse auth = call(ApiClient.getApi().auth("0000000000000b08", "1", login, "RU"));
        call(ApiClient.getApi().authPasswordRegister(auth.getSessionId(), password, UserProfile.EXPAND_STRING));
    }

    /** Moves the server's clock for this sign-in session on, as if the user had waited that long. */
    static void serverWaits(String sessionId, long seconds) {
        try {
            Field stateField = AppHost.backend().getClass().getDeclaredField("state");
            stateField.setAccessible(true);
            Object state = stateField.get(AppHost.backend());
            Field sessions = state.getClass().getDeclaredField("sessions");
            sessions.setAccessible(true);
            synchronized (state) {
                Object session = ((java.util.Map<?, ?>) sessions.get(state)).get(sessionId);
                Field sentAt = session.getClass().getDeclaredField("sentAt");
                sentAt.setAccessible(true);
                sentAt.setLong(session, sentAt.getLong(session) - seconds);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app's API at a server that answers every call with this code and body, until closed. */
    public static Closeable serverAnswering(int code, String body) throws IOException {
        String backendUrl = AppHost.backend().getBaseUrl();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        pointApiAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return () -> {
            server.stop(0);
            pointApiAt(backendUrl);
        };
    }

    /** ApiClient builds its Retrofit once, from the URL setting of that moment. */
    private static void pointApiAt(String url) {
        System.setProperty(ApiSettings.URL_PROPERTY, url);
        try {
            Field api = ApiClient.class.getDeclaredField("mApi");
            api.setAccessible(true);
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
