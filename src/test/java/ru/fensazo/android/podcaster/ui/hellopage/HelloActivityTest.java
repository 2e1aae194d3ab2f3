/*
 * Checks the onboarding HelloActivity under Robolectric. open builds the activity, sets it up and
 * advances AppHost time. tap clicks a view and then waits, and nextStarted reads and removes the
 * application's next started intent. One test walks the three pages with the next button until
 * sign-in opens. The other shows the close button choosing AuthActivity or MainActivity depending
 * on whether a profile has been saved.
 */
package ru.fensazo.android.podcaster.ui.hellopage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

@RunWith(RobolectricTestRunner.class)
public class HelloActivityTest {

    @Rule
    public final TestRule process = AppHost.process();

    private static HelloActivity open() {
        // setup() takes the activity through create, start and resume before time is advanced.
        HelloActivity activity = Robolectric.buildActivity(HelloActivity.class).setup().get();
        AppHost.run(100);
        return activity;
    }

    @Test
    public void nextWalksThePagesThenOpensSignIn() {
        HelloActivity activity = open();
        ViewPager pages = activity.findViewById(R.id.hello_pages);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HELLO_FRAGMENT"));
        // Opening the screen must already have stored the tutorial flag as true; false is only the
        // default returned when the key is absent.
        assertTrue(SharedPreferencesAPI.getBoolean("tutorial", false));
        assertEquals(3, pages.getAdapter().getCount());
        // Two taps move from page 0 to page 2, the last of three, and start nothing yet.
        tap(activity, R.id.next_button);
        tap(activity, R.id.next_button);
        assertEquals(2, pages.getCurrentItem());
        assertNull(nextStarted());

        // On the last page a third tap leaves the pager and starts AuthActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        tap(activity, R.id.next_button);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void closeGoesToMainWhenSignedInAndToSignInOtherwise() {
        HelloActivity activity = open();
        tap(activity, R.id.close_button);
        assertEquals(AuthActivity.class.getName(), nextStarted());

        // AppHost.backend is called before the API request; the anonymous auth response is then
        // saved, so the second close runs with a signed-in user.
        AppHost.backend();
        try {
            ApiClient.getApi().authAnonymous("00000000000b0801", UserProfile.EXPAND_STRING).execute().body().save();
        } catch (IOException e) {
            // Wraps the checked IOException so the test method needs no throws clause.
            throw new IllegalStateException(e);
        }
        tap(activity, R.id.close_button);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    /** A tap, then the time until the next one (ButterKnife drops a click that follows another at once). */
    private static void tap(HelloActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.run(20);
    }

    private static String nextStarted() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started, so assertNull(nextStarted()) can check that a tap
        // started nothing.
        return started == null ? null : started.getComponent().getClassName();
    }
}
