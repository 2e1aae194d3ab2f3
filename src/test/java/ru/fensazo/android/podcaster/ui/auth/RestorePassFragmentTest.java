/*
 * Checks the new-password screen that MainActivity shows for a reset token. openReset saves a
 * config and an anonymous profile, builds Main and hands it the token through resetPassword. It
 * then finds RestorePassFragment among the child fragments of Main's current page. send fills both
 * fields, taps send and lets the looper run briefly. The one test walks the field checks in order,
 * then sets the password and shows through the API that the new one logs in.
 */
package ru.fensazo.android.podcaster.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.call;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.profile.changepass.RestorePassFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/** A new password from a reset link, on the screen MainActivity opens for the link's token. */
@RunWith(RobolectricTestRunner.class)
public class RestorePassFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    /** Main, as an anonymous user has it, showing the screen for this reset token. */
    private static View openReset(String token) {
        AppHost.backend();
        call(ApiClient.getApi().config()).save();
        // Main is opened as an anonymous user has it, so a profile exists until the reset
        // completes.
        call(ApiClient.getApi().authAnonymous("0000000000000b87", UserProfile.EXPAND_STRING)).save();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.resetPassword(token);
        // After 100 ms the reset screen must be among the current page's child fragments, or the
        // test fails with AssertionError.
        AppHost.run(100);
        for (Fragment page : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof RestorePassFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no RestorePassFragment");
    }

    private static void send(View screen, String newPass, String repeat) {
        ((TextView) screen.findViewById(R.id.new_pass)).setText(newPass);
        ((TextView) screen.findViewById(R.id.repeat_pass)).setText(repeat);
        screen.findViewById(R.id.send_button).performClick();
        // 20 ms lets the click be handled before the next fields are filled.
        AppHost.run(20);
    }

    private static String error(View screen, int container) {
        CharSequence error = ((TextInputLayout) screen.findViewById(container)).getError();
        // Null means the field shows no error.
        return error == null ? null : error.toString();
    }

    /** One Main for the checks and the job: building MainActivity is the slow part of these tests. */
    @Test
    public void passwordsAreCheckedThenTheNewOneIsSetAndSignInOpens() {
        String email = SignInSteps.freshEmail();
        SignInSteps.register(email, "secret12");
        // The restore request makes the backend hold a reset token for this e-mail, which
        // lastResetToken reads back.
        call(ApiClient.getApi().restorePasswordRequest(email, null));
        View screen = openReset(AppHost.backend().lastResetToken(email));
        // The static MainActivity.activity is read here only for string resources.
        MainActivity main = MainActivity.activity;

        // The checks run in order: an empty new password, then a missing repeat, then the
        // five-character fresh failing the format rule that the eight-character fresh123 passes.
        send(screen, "", "");
        assertEquals(main.getString(R.string.need_new_pass), error(screen, R.id.new_pass_container));
        send(screen, "fresh123", "");
        assertEquals(main.getString(R.string.need_repeat_pass), error(screen, R.id.repeat_pass_container));
        send(screen, "fresh", "fresh");
        assertEquals(main.getString(R.string.wrong_pass_format), error(screen, R.id.new_pass_container));
        // A mismatched pair marks both fields with password_not_same.
        send(screen, "fresh123", "fresh124");
        assertEquals(main.getString(R.string.password_not_same), error(screen, R.id.new_pass_container));
        assertEquals(main.getString(R.string.password_not_same), error(screen, R.id.repeat_pass_container));
        // None of the refused attempts signs the anonymous user out.
        assertNotNull(UserProfile.getInstance());

        send(screen, "fresh123", "fresh123");

        // Success starts AuthActivity and clears the profile.
        assertNotNull(SignInSteps.started(AuthActivity.class, 5000));
        assertNull(UserProfile.getInstance());
        // A new auth session for the e-mail, then a password login with fresh123 that returns a
        // token, shows the server stored the new password.
        AuthResponse auth = call(ApiClient.getApi().auth("0000000000000b87", "1", email, "RU"));
        assertNotNull(call(ApiClient.getApi().authPasswordLogin(auth.getSessionId(), "fresh123", UserProfile.EXPAND_STRING)).getToken());
    }
}
