/*
 * Drives the sign-in screen's social icons under Robolectric. Each test opens AuthActivity through
 * SignInSteps and taps an icon in socialsLayout by its child index. It then takes the screen the
 * activity started for a result and hands a result back with receiveResult. An OK result carrying
 * an accountId extra must start MainActivity and give the shared UserProfile the matching
 * provider. A cancelled result, a user-defined result or one without data must hide the blocker
 * overlay and leave no profile. AppHost.run advances time between a tap or result and the checks
 * that follow it.
 */
package ru.fensazo.android.podcaster.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.openAuth;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.started;
import static ru.fensazo.android.podcaster.ui.auth.SignInSteps.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.restorepass.RestorePassRequestFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/** The social icons of the sign-in screens, answered by the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Child indexes of the icons inside socialsLayout; tapSocial and the restore-screen test pass
     * them to getChildAt.
     */
    private static final int GOOGLE = 0;
    private static final int FACEBOOK = 1;
    private static final int VK = 2;

    /** Taps a social icon and returns the provider's screen the app started for its result. */
    private static IntentForResult tapSocial(AuthActivity activity, int index) {
        ((ViewGroup) view(activity, R.id.socialsLayout)).getChildAt(index).performClick();
        // Advances time by 40 before checking, so the click's effects, the blocker and the started
        // screen, are in place.
        AppHost.run(40);
        // The blocker must be visible while the provider screen is open; the failure tests later
        // check that it goes back to GONE.
        assertEquals(View.VISIBLE, view(activity, R.id.blocker).getVisibility());
        // Takes the newest screen started for a result off Robolectric's queue, so a second
        // tapSocial in the same test sees only its own start.
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(screen);
        return screen;
    }

    /**
     * Builds the data a provider hands back: nothing but an accountId extra.
     */
    private static Intent account(String id) {
        return new Intent().putExtra("accountId", id);
    }

    @Test
    public void googleSignsInAndOpensMain() {
        AuthActivity activity = openAuth(new Intent());
        IntentForResult google = tapSocial(activity, GOOGLE);
        // The first icon must start its screen with request code 234; receiveResult passes this
        // code back to the activity together with the result.
        assertEquals(234, google.requestCode);

        // Appending System.nanoTime() gives each run a distinct account id.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK, account("b8g" + System.nanoTime()));

        // started waits up to 5000 for MainActivity; null here would mean sign-in never finished.
        assertNotNull(started(MainActivity.class, 5000));
        assertTrue(UserProfile.getInstance().hasGoogle());
        assertNotNull(UserProfile.getInstance().getToken());
    }

    @Test
    public void vkSignsInFromTheCodeScreen() {
        AuthActivity activity = openAuth(new Intent());
        // Entering a fresh phone moves the flow on to the code screen, so the icon is tapped from
        // there.
        SignInSteps.enterLogin(activity, SignInSteps.freshPhone());
        IntentForResult vk = tapSocial(activity, VK);

        shadowOf(activity).receiveResult(vk.intent, Activity.RESULT_OK, account("b8v" + System.nanoTime()));

        assertNotNull(started(MainActivity.class, 5000));
        assertTrue(UserProfile.getInstance().hasVk());
    }

    @Test
    public void facebookSignsInFromTheRestoreScreen() {
        AuthActivity activity = openAuth(new Intent());
        SignInSteps.enterLogin(activity, "user@example.com");
        SignInSteps.click(activity, R.id.forgot_pass);
        SignInSteps.waitShown(activity, RestorePassRequestFragment.class);
        ((ViewGroup) view(activity, R.id.socialsLayout)).getChildAt(FACEBOOK).performClick();
        AppHost.run(40);
        IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();

        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, account("b8f" + System.nanoTime()));

        assertNotNull(started(MainActivity.class, 5000));
        assertTrue(UserProfile.getInstance().hasFacebook());
    }

    @Test
    public void cancelledFacebookHidesTheBlocker() {
        AuthActivity activity = openAuth(new Intent());
        IntentForResult facebook = tapSocial(activity, FACEBOOK);

        // A cancelled result carries no data.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        AppHost.run(100);

        assertEquals(View.GONE, view(activity, R.id.blocker).getVisibility());
        // After a cancel no profile exists, and MainActivity must not be started within 100.
        assertNull(UserProfile.getInstance());
        assertNull(started(MainActivity.class, 100));
    }

    @Test
    public void failedGoogleAndFacebookSignInsHideTheBlocker() {
        AuthActivity activity = openAuth(new Intent());
        IntentForResult google = tapSocial(activity, GOOGLE);
        // An OK result with null data must still count as a failed sign-in and hide the blocker.
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_OK, null);
        AppHost.run(100);
        assertEquals(View.GONE, view(activity, R.id.blocker).getVisibility());

        // The activity stays usable after the first failure: a second icon can be tapped, and it
        // must show the blocker again.
        IntentForResult facebook = tapSocial(activity, FACEBOOK);
        // RESULT_FIRST_USER is neither OK nor cancelled, and it must also be handled as a failure.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_FIRST_USER, null);
        AppHost.run(100);
        assertEquals(View.GONE, view(activity, R.id.blocker).getVisibility());
        assertNull(UserProfile.getInstance());
    }
}
