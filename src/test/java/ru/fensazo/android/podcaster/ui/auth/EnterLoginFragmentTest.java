/*
 * Covers the first sign-in screen of AuthActivity. A fresh phone reaches the SMS-code screen, an
 * empty or malformed login is refused, a failing server gives the generic error, and skip signs in
 * anonymously unless the device is offline. Views are found through SignInSteps on the fragment in
 * R.id.fragments_layout. Requests go to the AppHost backend except where serverAnswering swaps in
 * a server that gives every call one status and body.
 */
package ru.fensazo.android.podcaster.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.click;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.enterLogin;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.openAuth;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.text;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.type;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.io.Closeable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.login.EnterLoginFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/** Start sign-in with a phone or e-mail, or skip sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EnterLoginFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void phoneOpensTheSmsCodeScreen() {
        AuthActivity activity = openAuth(new Intent());
        // The login screen is added under the ROOT_FRAGMENT tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT") instanceof EnterLoginFragment);
        String phone = SignInSteps.freshPhone();

        enterLogin(activity, phone);

        assertNotNull(AppHost.backend().lastSmsCode(phone));
        // The scenario the server returned for a phone includes sms-code.
        assertTrue(AuthResponse.getInstance().getScenario().contains("sms-code"));
        assertEquals("Введите код из SMS", ((TextView) view(activity, R.id.passCode)).getHint().toString());
    }

    @Test
    public void emptyLoginIsRefusedWithoutARequest() {
        AuthActivity activity = openAuth(new Intent());

        // An empty login is refused on the client: the message line and the field both show an
        // error, and AuthResponse stays null because no auth call was answered.
        click(activity, R.id.next_button);
        AppHost.run(200);

        assertEquals(activity.getString(R.string.empty_login), text(activity, R.id.error_message));
        assertEquals(View.VISIBLE, view(activity, R.id.error_message).getVisibility());
        assertNotNull(((TextInputLayout) view(activity, R.id.phone_container)).getError());
        assertNull(AuthResponse.getInstance());
    }

    @Test
    public void loginOfNeitherFormShowsTheServersFormatError() {
        AuthActivity activity = openAuth(new Intent());
        // Text that is neither a phone nor an e-mail reaches the server, whose format message is
        // shown as sent, and the login screen stays.
        type(activity, R.id.login_edit_text, "not a login");
        click(activity, R.id.next_button);

        assertTrue(AppHost.waitFor(() -> view(activity, R.id.error_message).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Неверный формат email или телефона", text(activity, R.id.error_message));
        assertTrue(SignInSteps.shown(activity) instanceof EnterLoginFragment);
    }

    @Test
    public void serverFailureShowsUnknownError() throws Exception {
        AuthActivity activity = openAuth(new Intent());
        type(activity, R.id.login_edit_text, SignInSteps.freshPhone());
        // Only the tap runs against the failing server; closing it points the API back at the
        // backend before the message is checked.
        try (Closeable ignored = SignInSteps.serverAnswering(500, "[]")) {
            click(activity, R.id.next_button);
            assertTrue(AppHost.waitFor(() -> view(activity, R.id.error_message).getVisibility() == View.VISIBLE, 5000));
        }
        // A 500 answer whose body is an empty JSON array yields the generic unknown-error text.
        assertEquals("Неизвестная ошибка", text(activity, R.id.error_message));
    }

    @Test
    public void skipSignsInAnonymouslyAndOpensMain() {
        AuthActivity activity = openAuth(new Intent());

        click(activity, R.id.skip_button);

        assertNotNull(SignInSteps.started(MainActivity.class, 5000));
        assertNotNull(UserProfile.getInstance().getToken());
    }

    @Test
    public void skipOfflineOnlyShowsTheNoConnectionToast() {
        AuthActivity activity = openAuth(new Intent());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut after the activity is open, so only the skip tap sees the device
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        click(activity, R.id.skip_button);

        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // An offline skip leaves no Main started within 300 ms and no profile.
        assertNull(SignInSteps.started(MainActivity.class, 300));
        assertNull(UserProfile.getInstance());
    }
}
