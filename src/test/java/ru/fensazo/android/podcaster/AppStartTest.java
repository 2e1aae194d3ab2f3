package ru.fensazo.android.podcaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.NetworkStateListener;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/** The process start, the splash's routing, a network return and a crash. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Grants the manifest's permissions, clears the statics left by earlier tests, pauses frames
     * before each test, and resets the singletons after it.
     */
    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Robolectric gives each test a new Application, and JUnit a new instance of this class, so
     * this field always holds the current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void processStartInstallsCrashHandlerNotificationChannelAndNetworkListener() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof PodcastsApplication.RestartOnCrashHandler);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(PodcastsApplication.notificationManager.channelId));
        boolean listening = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // OR-ed over all registered receivers, so the test passes if any single
            // NetworkStateListener listens for CONNECTIVITY_ACTION.
            listening |= receiver.broadcastReceiver instanceof NetworkStateListener
                    && receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(listening);
    }

    @Test
    public void offlineLaunchAfterTheTutorialGoesToSignIn() {
        // Marks the tutorial as done, so this launch is a return to the app rather than a first
        // one.
        SharedPreferencesAPI.saveBoolean("tutorial", true);
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();

        // A null result (nothing started within 2.5 s of the looper's clock) also fails the
        // instanceof check.
        assertTrue(AppHost.next(2500) instanceof AuthActivity);
    }

    @Test
    public void backOnTheSplashLeavesWithoutOpeningTheNextScreen() {
        AppHost.backend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();

        // Five seconds of the looper's clock let any delayed routing from the splash fire before
        // the queue is checked.
        AppHost.run(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void networkComingBackDuringTheSplashRunsTheStartUpAgain() {
        AppHost.backend();
        ConnectivityManager cm = connectivity();
        // Kept so the same network can be restored after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // No profile yet proves the offline start did not sign in.
        assertNull(UserProfile.getInstance());

        shadowOf(cm).setActiveNetworkInfo(online);
        // A device delivers the sticky connectivity broadcast on registration, which the listener skips.
        NetworkStateListener.startCheck = false;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(AppHost.waitFor(() -> UserProfile.getInstance() != null
                && SharedPreferencesAPI.getObject("kratko_config", ConfigObject.class) != null, 10000));
        // Further clock time after the profile and config are saved lets the splash start its next
        // screen.
        AppHost.run(2100);
        boolean main = false;
        // Drains every started intent, since other screens may be queued before MainActivity.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            main |= started.getComponent().getClassName().equals(MainActivity.class.getName());
        }
        assertTrue(main);
    }

    @Test
    public void crashRestartsFromTheSplashAndIsRecordedForTheUser() {
        // Gives UserProfile an id, which the Crashlytics record is expected to carry.
        StartSteps.signInAnonymously("start-crash");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] chained = new Throwable[1];
        // The previous handler ends the process, as the platform's does.
        ((PodcastsApplication.RestartOnCrashHandler) handler).oldHandler = (thread, e) -> {
            // Stores the crash so the test can check that the handler passed the same throwable
            // on.
            chained[0] = e;
            System.exit(10);
        };
        RuntimeException crash = new RuntimeException("crash");

        // A security manager turns the end of the process into an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Called directly on the test thread, so the exit must surface as the
            // SecurityException below.
            handler.uncaughtException(Thread.currentThread(), crash);
            fail("the handler returned without ending the process");
        } catch (SecurityException exit) {
            // Status 10 shows the exit came from the stubbed previous handler.
            assertEquals("exit 10", exit.getMessage());
        } finally {
            // Removed in finally so the security manager stays in place for no other test.
            System.setSecurityManager(null);
        }

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Masks the flags, so other flags on the restart intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertSame(crash, chained[0]);
        String user = "U_" + UserProfile.getInstance().getId();
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            // Matches the exact crash object and a message naming the user as "U_" plus the
            // profile's id.
            recorded |= item.throwable == crash && item.msg.contains(user);
        }
        assertTrue(recorded);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
