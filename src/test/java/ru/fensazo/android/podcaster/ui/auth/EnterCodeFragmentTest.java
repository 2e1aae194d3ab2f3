/*
 * Tests the code-or-password step of AuthActivity end to end against the AppHost backend. Each
 * test opens sign-in through SignInSteps and enters a fresh phone or e-mail so the login is unused
 * by other tests. It then types into R.id.passCode and waits for MainActivity to be started, for
 * an error in R.id.error_message, or for the activity to finish. SMS codes are read back from the
 * backend with lastSmsCode. The last two tests save the config first and build MainActivity from
 * the started intent, because the toasts they check appear on Main.
 */
package ru.fensazo.android.podcaster.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.click;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.enterLogin;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.openAuth;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.started;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.text;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.type;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.login.EnterLoginFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/**
 * The code/password screen: SMS code, password login, register with a new password, skip from
 * it, the subscription chosen before sign-in, the promo code typed before it.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterCodeFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * True once the screen's error line is visible; tests poll it because the refusal comes back
     * from the network asynchronously.
     */
    private static boolean errorShown(AuthActivity activity) {
        return view(activity, R.id.error_message).getVisibility() == View.VISIBLE;
    }

    @Test
    public void typedSmsCodeSignsInAtTheFourthCharacter() {
        AuthActivity activity = openAuth(new Intent());
        String phone = SignInSteps.freshPhone();
        enterLogin(activity, phone);
        String code = AppHost.backend().lastSmsCode(phone);

        // Three characters of a four-character code must not sign in: after 300 ms there is still
        // no profile.
        type(activity, R.id.passCode, code.substring(0, 3));
        AppHost.run(300);
        assertNull(UserProfile.getInstance());
        // Setting the full code then signs in with no tap, so sign-in starts at the fourth
        // character.
        type(activity, R.id.passCode, code);

        assertNotNull(started(MainActivity.class, 5000));
        // The profile keeps the phone as a number, hence Long.parseLong on the typed string.
        assertEquals(Long.parseLong(phone), UserProfile.getInstance().getPhone());
    }

    @Test
    public void retrievedSmsFillsTheCodeAndSignsIn() {
        AuthActivity activity = openAuth(new Intent());
        String phone = SignInSteps.freshPhone();
        enterLogin(activity, phone);
        String code = AppHost.backend().lastSmsCode(phone);

        // The message text is the your_code string, a space, the code, a blank line and a trailing
        // token, so the app has to pick the code out of surrounding text.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, activity.getString(R.string.your_code) + " " + code + "\n\nFA+9qCX9VSu");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);

        assertNotNull(started(MainActivity.class, 5000));
        // The field ends up holding exactly the code, so the prefix and the trailing part were
        // left out.
        assertEquals(code, text(activity, R.id.passCode));
        assertEquals(Long.parseLong(phone), UserProfile.getInstance().getPhone());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        AuthActivity activity = openAuth(new Intent());
        String phone = SignInSteps.freshPhone();
        enterLogin(activity, phone);
        // Chooses a code that cannot match the one sent: 0000, or 1111 when 0000 is the real code.
        String wrong = "0000".equals(AppHost.backend().lastSmsCode(phone)) ? "1111" : "0000";

        type(activity, R.id.passCode, wrong);

        assertTrue(AppHost.waitFor(() -> errorShown(activity), 5000));
        assertEquals("Неверный код", text(activity, R.id.error_message));
        assertNull(UserProfile.getInstance());
        // After the refusal the progress indicator is back to INVISIBLE.
        assertEquals(View.INVISIBLE, view(activity, R.id.progress).getVisibility());

        // The countdown ends behind the error; an edit then offers a new code.
        for (int second = 0; second <= 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A three-character edit changes the field without completing a code; after the 61 s above
        // it brings send_again into view.
        type(activity, R.id.passCode, wrong.substring(0, 3));
        assertEquals(View.VISIBLE, view(activity, R.id.send_again).getVisibility());
    }

    @Test
    public void countdownEndsInSendAgainWhichSendsANewCode() {
        AuthActivity activity = openAuth(new Intent());
        String phone = SignInSteps.freshPhone();
        enterLogin(activity, phone);
        AppHost.run(100);
        // The countdown starts from the values 1 and 0 and send_again stays hidden while it runs.
        assertEquals(activity.getString(R.string.resend_code_timer, 1, 0), text(activity, R.id.code_timer));
        assertEquals(View.GONE, view(activity, R.id.send_again).getVisibility());

        // Sixty-one one-second steps, 0 through 60, carry the main looper past the end of the
        // countdown.
        for (int second = 0; second <= 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.GONE, view(activity, R.id.code_timer).getVisibility());
        assertEquals(View.VISIBLE, view(activity, R.id.send_again).getVisibility());
        // The backend's clock for this session is moved 60 s on as well, so the server sees the
        // resend as coming a minute after the first code.
        SignInSteps.serverWaits(AuthResponse.getInstance().getSessionId(), 60);
        click(activity, R.id.send_again);

        assertTrue(AppHost.waitFor(() -> view(activity, R.id.code_timer).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, view(activity, R.id.send_again).getVisibility());
        // The newest code held by the backend is the resent one, and it signs in.
        type(activity, R.id.passCode, AppHost.backend().lastSmsCode(phone));
        assertNotNull(started(MainActivity.class, 5000));
    }

    @Test
    public void passwordSignsInAKnownAccount() {
        AuthActivity activity = openAuth(new Intent());
        enterLogin(activity, "user@example.com");
        // For an existing e-mail the same field asks for a password and forgot_pass is offered.
        assertEquals(activity.getString(R.string.enter_pass), ((TextView) view(activity, R.id.passCode)).getHint().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.forgot_pass).getVisibility());

        // A password is submitted with next_button rather than as soon as it is typed.
        type(activity, R.id.passCode, "secret1");
        click(activity, R.id.next_button);

        assertNotNull(started(MainActivity.class, 5000));
        assertEquals("user@example.com", UserProfile.getInstance().getEmail());
    }

    @Test
    public void wrongPasswordIsRefused() {
        AuthActivity activity = openAuth(new Intent());
        enterLogin(activity, "79990000001");

        type(activity, R.id.passCode, "secret2");
        click(activity, R.id.next_button);

        assertTrue(AppHost.waitFor(() -> errorShown(activity), 5000));
        assertEquals(activity.getString(R.string.wrong_pass), text(activity, R.id.error_message));
        assertNull(UserProfile.getInstance());

        // A refusal that comes once the user has gone back shows nowhere.
        view(activity, R.id.next_button).performClick();
        activity.onBackPressed();
        SignInSteps.waitShown(activity, EnterLoginFragment.class);
        // The test passes if a second of looper time after going back raises nothing.
        AppHost.run(1000);
    }

    @Test
    public void newEmailRegistersWithTheCreatedPassword() {
        AuthActivity activity = openAuth(new Intent());
        String email = SignInSteps.freshEmail();
        enterLogin(activity, email);
        // A login the backend has no account for gets the create_pass hint, so the same field
        // registers.
        assertEquals(activity.getString(R.string.create_pass), ((TextView) view(activity, R.id.passCode)).getHint().toString());

        type(activity, R.id.passCode, "secret12");
        click(activity, R.id.next_button);

        assertNotNull(started(MainActivity.class, 5000));
        assertEquals(email, UserProfile.getInstance().getEmail());
        // isEmptyPassword being false shows the typed password was stored with the new account.
        assertFalse(UserProfile.getInstance().isEmptyPassword());
    }

    @Test
    public void tooShortNewPasswordIsRefused() {
        AuthActivity activity = openAuth(new Intent());
        enterLogin(activity, SignInSteps.freshEmail());

        // abc is refused with wrong_pass_format, while the eight-character secret12 is accepted in
        // the tests around it.
        type(activity, R.id.passCode, "abc");
        click(activity, R.id.next_button);

        assertTrue(AppHost.waitFor(() -> errorShown(activity), 5000));
        assertEquals(activity.getString(R.string.wrong_pass_format), text(activity, R.id.error_message));
        assertNull(UserProfile.getInstance());
    }

    @Test
    public void skipFromMainSignsInAnonymouslyAndClosesSignIn() {
        // fromMain marks sign-in as opened over Main, so skipping finishes it instead of starting
        // another Main.
        AuthActivity activity = openAuth(new Intent().putExtra("fromMain", true));
        enterLogin(activity, SignInSteps.freshPhone());

        click(activity, R.id.skip_button);

        assertTrue(AppHost.waitFor(activity::isFinishing, 5000));
        assertNotNull(UserProfile.getInstance().getToken());
        // started returns null when no MainActivity intent appears within 100 ms.
        assertNull(started(MainActivity.class, 100));
    }

    @Test
    public void planChosenBeforeSignInIsNotGrantedAfterItWithoutAPurchase() {
        AppHost.backend();
        // The config is fetched and saved before AuthActivity is opened.
        SignInSteps.call(ApiClient.getApi().config()).save();
        // fromSubscription names the plan picked before sign-in.
        AuthActivity activity = openAuth(new Intent().putExtra("fromMain", true).putExtra("fromSubscription", "premium_month"));
        enterLogin(activity, SignInSteps.freshEmail());
        type(activity, R.id.passCode, "secret12");
        click(activity, R.id.next_button);

        Intent main = started(MainActivity.class, 5000);
        // Main is built from the intent sign-in started, so it gets the extras sign-in passed on.
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // With no purchase made, Main reports that the subscription could not be set up, and the
        // profile holds no subscriptions.
        assertTrue(AppHost.waitFor(() -> "Не удалось оформить подписку. Попробуйте позже".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(UserProfile.getInstance().getSubscriptions().isEmpty());
    }

    @Test
    public void promocodeTypedBeforeSignInIsSentAfterIt() {
        AppHost.backend();
        SignInSteps.call(ApiClient.getApi().config()).save();
        // NOSUCHCODE is a promo code the backend does not know, so the attempt made on Main after
        // sign-in ends in the not-found toast.
        AuthActivity activity = openAuth(new Intent().putExtra("fromMain", true).putExtra("fromPromocode", "NOSUCHCODE"));
        enterLogin(activity, SignInSteps.freshEmail());
        type(activity, R.id.passCode, "secret12");
        click(activity, R.id.next_button);

        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class, 5000)).setup();

        assertTrue(AppHost.waitFor(() -> "Промокод не найден".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
