/*
 * Drives push handling through MyGcmListenerService and SplashActivity under Robolectric. The
 * first test feeds a message bundle straight into onMessageReceived and reads the posted
 * notification back from the shadow NotificationManager. The tap tests instead start
 * SplashActivity with the extras a notification's tap intent carries, built by tap. Click
 * statistics and the registered token are read from AppHost.backend(), and AppHost.next hands over
 * the MainActivity the splash leads to.
 */
package ru.fensazo.android.podcaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.StartSteps;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.showpage.CollectionPageFragment;
import ru.fensazo.android.podcaster_core.utils.RestartNetworkEvent;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/** A push arrives, shows, is tapped; the device's token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Robolectric's application for the running test, used both to reach system services and,
     * through its shadow, to see which activities were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Frames run only as the clock is moved on. Otherwise each frame the home page's endless banner
     * animation asks for moves the clock, and the main screen's first idle runs the carousel for hours.
     */
    @Test
    public void pushMessageShowsNotificationWhoseTapOpensSplashWithItsLinkAndId() {
        // The bundle is shaped like an incoming FCM message; title, body, link and push_id are the
        // fields this test expects to find again on the notification and its tap intent.
        Bundle fcm = new Bundle();
        fcm.putString("google.message_id", "0:1");
        fcm.putString("title", "Новый выпуск");
        fcm.putString("body", "Чёрные дыры");
        fcm.putString("link", "https://fensazo.ru/podcast/101/1001");
        fcm.putString("push_id", "push-5");
        // setupService creates the service and runs its onCreate, and onMessageReceived is then
        // called directly, so no real delivery is involved.
        Robolectric.setupService(MyGcmListenerService.class).onMessageReceived(new RemoteMessage(fcm));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One message must post exactly one notification.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Новый выпуск", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Чёрные дыры", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel the notification names has to exist on the manager, since from Android 8 a
        // notification on an unknown channel is not shown.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // The shadow PendingIntent exposes the Intent it wraps, so the tap can be checked without
        // firing it; link and push_id are expected back as the pushLink and pushUid extras.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://fensazo.ru/podcast/101/1001", tap.getStringExtra("pushLink"));
        assertEquals("push-5", tap.getStringExtra("pushUid"));
    }

    @Test
    public void pushTapSendsClickStatAndOpensItsLinkInTheApp() {
        AppHost.backend();
        // setup() takes the splash through create, start and resume at once, so its start logic
        // runs with the tap extras in its intent.
        Robolectric.buildActivity(SplashActivity.class, tap("https://fensazo.ru/collection/1", "push-7")).setup();

        assertTrue(AppHost.waitFor(() -> AppHost.backend().collected("push_click").contains("push-7"), 5000));
        // The connection coming back runs the start again; the tap is not counted twice.
        EventBus.getDefault().post(new RestartNetworkEvent());
        MainActivity main = AppHost.next(10000);
        // Counting occurrences rather than checking presence is what shows the restart above did
        // not send the click a second time.
        assertEquals(1, Collections.frequency(AppHost.backend().collected("push_click"), "push-7"));
        StartSteps.closeOnboarding();
        // Onboarding is closed first, then the collection page from the link is expected on top of
        // the main screen.
        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof CollectionPageFragment, 5000));
    }

    @Test
    public void pushTapWithForeignLinkOpensItInCustomTab() {
        AppHost.backend();
        Robolectric.buildActivity(SplashActivity.class, tap("https://example.org/news/12", "push-8")).setup();

        assertTrue(AppHost.next(10000) instanceof MainActivity);
        // The link is opened by a separately started activity, which may come a little after the
        // main screen appears, hence the two second wait.
        assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 2000));
        Intent web = shadowOf(app).getNextStartedActivity();
        // A VIEW intent with the link as its data is how a Custom Tab launch shows up on the
        // shadow application.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/news/12", web.getDataString());
        // Once opened, the link must not be left in preferences under outerLink.
        assertNull(SharedPreferencesAPI.getString("outerLink"));
    }

    @Test
    public void newTokenIsRegisteredWithTheServerWhenMainOpens() {
        // The token is handed to the service before any screen exists; the server only has to know
        // it after the main screen has opened.
        Robolectric.setupService(MyGcmListenerService.class).onNewToken("fcm-token-9");

        StartSteps.openMain("push-register");

        assertTrue(AppHost.waitFor(() -> AppHost.backend().pushDevice("fcm-token-9") != null, 5000));
        Map<String, String> device = AppHost.backend().pushDevice("fcm-token-9");
        assertEquals(DeviceManager.getDeviceId(), device.get("device_id"));
        // The device record maps strings to strings, so prevented is compared as the text false.
        assertEquals("false", device.get("prevented"));
    }

    /** The intent a tap on a push notification starts. */
    private Intent tap(String link, String pushId) {
        // Uses the same extra keys the first test found on the notification's tap intent, so these
        // tests start the splash just as a real tap would.
        return new Intent(app, SplashActivity.class).putExtra("pushLink", link).putExtra("pushUid", pushId);
    }
}
