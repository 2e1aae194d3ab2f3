package ru.fensazo.android.podcaster.ui.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import retrofit2.Response;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/**
 * Steps of the "my content" and Profile tab tests: a signed-in user through the app's API, Main
 * with the config loaded, the tab's top page, and the rows of a list.
 */
public final class ProfileSteps {

    private ProfileSteps() {
    }

    /**
     * Taps a view, then lets one frame's time pass, as between two taps: what the tap posted runs,
     * the view bindings' click debounce among it.
     */
    public static void tap(View view) {
        view.performClick();
        AppHost.run(20);
    }

    /** A new anonymous account, saved as the app saves it. */
    public static UserProfile anonymous() {
        AppHost.backend();
        return save(call(ApiClient.getApi().authAnonymous(UUID.randomUUID().toString(), UserProfile.EXPAND_STRING)));
    }

    /** Signs in with a login and password, or registers the login when it is new. */
    public static UserProfile password(String login, String password) {
        AppHost.backend();
        AuthResponse auth = call(ApiClient.getApi().auth(UUID.randomUUID().toString(), "0", login, "ru"));
        return save(call(auth.getScenario().startsWith("register")
                ? ApiClient.getApi().authPasswordRegister(auth.getSessionId(), password, UserProfile.EXPAND_STRING)
                : ApiClient.getApi().authPasswordLogin(auth.getSessionId(), password, UserProfile.EXPAND_STRING)));
    }

    /** A new e-mail account with a password. */
    public static UserProfile newAccount() {
        return password(UUID.randomUUID().toString().substring(0, 8) + "@example.com", "secret1");
    }

    private static UserProfile save(UserProfile profile) {
        profile.save();
        return profile;
    }

    public static <T> T call(retrofit2.Call<T> call) {
        try {
            Response<T> response = call.execute();
            assertTrue(response.toString(), response.isSuccessful());
            return response.body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MainActivity after the config is loaded, with the first profile reload answered. */
    public static MainActivity main() {
        return mainController().get();
    }

    /** The same, with its controller, to take it through pause and stop as the system does. */
    public static ActivityController<MainActivity> mainController() {
        call(ApiClient.getApi().config()).save();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.run(300);
        return main;
    }

    /** Clicks a bottom navigation item and lets the tab come up. */
    public static void tab(MainActivity main, int itemId) {
        tap(main.findViewById(itemId));
        AppHost.run(200);
    }

    /** Waits until the tab's top page is of the type. */
    public static <T extends Fragment> T waitTop(MainActivity main, Class<T> type) {
        assertTrue("top page " + type.getSimpleName(), AppHost.waitFor(() -> type.isInstance(AppHost.topPage(main)), 3000));
        return type.cast(AppHost.topPage(main));
    }

    /** Sets the device's connection on or off. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The row view of a list at an adapter position, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The next activity the app started, skipping others, or null. */
    public static Intent started(Class<?> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
                return intent;
        return null;
    }

    /** Clicks the view showing the text, or its nearest ancestor that takes clicks. */
    public static void click(View root, String text) {
        View view = AppHost.find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        tap(view);
    }
}
