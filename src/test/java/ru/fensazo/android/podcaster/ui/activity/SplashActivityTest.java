/*
 * Drives SplashActivity under Robolectric in two cases. A first launch against the AppHost backend
 * must leave a saved config, an anonymous token and the app-score flag before Main opens with its
 * tabs. A launch with no active network must toast and then move to HelloActivity after a delay.
 * AppHost.next waits for the next activity the splash starts.
 */
package ru.fensazo.android.podcaster.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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
import ru.fensazo.android.podcaster.ui.hellopage.HelloActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void firstLaunchGetsConfigAndAnonymousProfileAndLandsOnMain() {
        // The backend is set up before setup(), so the requests the splash makes while being
        // created have a server to reach.
        AppHost.backend();
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Waits up to 10000 ms for the activity the splash starts next.
        Activity next = AppHost.next(10000);

        assertTrue(next instanceof MainActivity);
        assertNotNull(ConfigObject.getInstance());
        assertNotNull(UserProfile.getInstance().getToken());
        // hasAppScore reads 0 when unset, so a 1 shows the splash wrote it during this launch.
        assertEquals(1, SharedPreferencesAPI.getInt("hasAppScore", 0));
        BottomNavigationView tabs = next.findViewById(R.id.nav_view);
        // Main's bottom navigation is expected to carry four tabs.
        assertEquals(4, tabs.getMenu().size());
    }

    @Test
    public void offlineLaunchShowsToastAndGoesToHelloAfterDelay() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline before the splash is
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_intennet), ShadowToast.getTextOfLatestToast());
        // After 1500 ms no activity has been started yet, and Hello comes within the next second,
        // so the hand-off falls between 1.5 s and 2.5 s after setup.
        AppHost.run(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(AppHost.next(1000) instanceof HelloActivity);
    }
}
