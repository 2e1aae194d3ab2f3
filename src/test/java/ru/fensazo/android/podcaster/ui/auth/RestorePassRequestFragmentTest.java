/*
 * Tests the screen that asks for a password-restore message, reached from the password screen's
 * forgot-password link. A successful request hides main_container and leaves a reset token at the
 * backend, and ok returns to the password screen. A 422 answer shows the server's message on the
 * login field, and a 500 shows unknown_error there.
 */
package ru.fensazo.android.podcaster.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.click;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.text;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.view;

import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.io.Closeable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.code.EnterCodeFragment;
import ru.fensazo.android.podcaster.ui.auth.restorepass.RestorePassRequestFragment;

/** Ask for a password-restore message from the password screen. */
@RunWith(RobolectricTestRunner.class)
public class RestorePassRequestFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    /** From the login screen, through the password screen's "forgot password", to the restore screen. */
    private static AuthActivity openRestore(String login) {
        AuthActivity activity = SignInSteps.openAuth(new Intent());
        SignInSteps.enterLogin(activity, login);
        // The login must lead to the password screen, where forgot_pass is found.
        click(activity, R.id.forgot_pass);
        SignInSteps.waitShown(activity, RestorePassRequestFragment.class);
        return activity;
    }

    private static CharSequence fieldError(AuthActivity activity) {
        return ((TextInputLayout) view(activity, R.id.phone_container)).getError();
    }

    @Test
    public void restoreMessageIsSentAndOkGoesBack() {
        String email = SignInSteps.freshEmail();
        SignInSteps.register(email, "secret12");
        AuthActivity activity = openRestore(email);
        // The restore screen arrives with the login already filled in.
        assertEquals(email, text(activity, R.id.login_edit_text));

        click(activity, R.id.next_button);

        // Success shows as the form container going GONE.
        assertTrue(AppHost.waitFor(() -> view(activity, R.id.main_container).getVisibility() == View.GONE, 5000));
        assertNotNull(AppHost.backend().lastResetToken(email));
        click(activity, R.id.ok_button);
        SignInSteps.waitShown(activity, EnterCodeFragment.class);
    }

    @Test
    public void fieldErrorShowsTheServersMessage() throws Exception {
        AuthActivity activity = openRestore("user@example.com");

        // The 422 body names the login field, and its message becomes that field's error while the
        // form stays visible.
        try (Closeable ignored = SignInSteps.serverAnswering(422, "[{\"field\":\"login\",\"message\":\"Пользователь не найден\"}]")) {
            click(activity, R.id.next_button);
            assertTrue(AppHost.waitFor(() -> fieldError(activity) != null, 5000));
        }
        assertEquals("Пользователь не найден", fieldError(activity).toString());
        assertEquals(View.VISIBLE, view(activity, R.id.main_container).getVisibility());
    }

    @Test
    public void otherErrorShowsUnknownError() throws Exception {
        AuthActivity activity = openRestore("user@example.com");

        try (Closeable ignored = SignInSteps.serverAnswering(500, "[]")) {
            click(activity, R.id.next_button);
            // A 500 names no field, so the login field shows the unknown_error string.
            assertTrue(AppHost.waitFor(() -> fieldError(activity) != null, 5000));
        }
        assertEquals(activity.getString(R.string.unknown_error), fieldError(activity).toString());

        // An error that comes once the user has gone back shows nowhere.
        try (Closeable ignored = SignInSteps.serverAnswering(500, "[]")) {
            view(activity, R.id.next_button).performClick();
            activity.onBackPressed();
            SignInSteps.waitShown(activity, EnterCodeFragment.class);
            // The server keeps failing for this second of looper time after going back; the test
            // passes if nothing is raised.
            AppHost.run(1000);
        }
    }
}
