/*
 * Covers the Profile tab's main page: the status lines, sign-out and sign-in, promocodes, clearing
 * downloads and the offer link. Each test prepares the account and backend through ProfileSteps
 * and ApiClient before starting Main, then opens the tab with profile. It then checks labels,
 * toasts, started intents or the backend. profile has package access so the other profile tests
 * can reach their pages through it.
 */
package ru.fensazo.android.podcaster.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.ProfileSteps;
import ru.fensazo.android.podcaster.ui.main.profile.profilemain.ProfileMainFragment;
import ru.fensazo.android.podcaster.utils.MyGcmListenerService;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/** The Profile tab's main page: status, sign in and out, promocode, downloads, offer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMainTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Taps the Profile bottom navigation item and returns the page's view once ProfileMainFragment
     * is on top.
     */
    static View profile(MainActivity main) {
        ProfileSteps.tab(main, R.id.navigation_profile);
        return ProfileSteps.waitTop(main, ProfileMainFragment.class).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void statusShowsVersionUserIdSubscriptionAndDownloadsSize() {
        UserProfile user = ProfileSteps.anonymous();
        // The promocode is applied through the API before Main starts, so the page loads with a
        // subscription to show.
        ProfileSteps.call(ApiClient.getApi().sendPromocode(AppHost.promoCode(), "subscriptions"));
        View page = profile(ProfileSteps.main());
        // Gives the status labels extra time to fill after the page is on top.
        AppHost.run(300);

        assertEquals("Версия: 1.0.33(49)", text(page, R.id.app_version));
        assertEquals("ID пользователя: " + user.getId(), text(page, R.id.user_id));
        String sub = text(page, R.id.sub_info);
        // Only the start of the subscription text is compared; whatever follows the last label is
        // not checked.
        assertTrue(sub, sub.startsWith("Подписка\nCтатус 3\nИсточник 6\nОкончание "));
        assertEquals("Очистить загрузки", text(page, R.id.clear_cache));
    }

    @Test
    public void signOutUnregistersPushClearsProfileAndOpensSignIn() {
        ProfileSteps.anonymous();
        // Registering a push token first lets the test confirm that sign-out removes the device
        // from the backend.
        String token = "fcm-" + UUID.randomUUID();
        Robolectric.setupService(MyGcmListenerService.class).onNewToken(token);
        MainActivity main = ProfileSteps.main();
        assertTrue(AppHost.waitFor(() -> AppHost.backend().pushDevice(token) != null, 3000));
        View page = profile(main);
        assertEquals("Выйти", text(page, R.id.logout_text));

        ProfileSteps.tap(page.findViewById(R.id.logout_text));

        Intent auth = ProfileSteps.started(AuthActivity.class);
        assertNotNull(auth);
        // Sign-in is started with FLAG_ACTIVITY_CLEAR_TASK, and the profile is gone both from
        // memory and from shared preferences.
        assertTrue((auth.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserProfile.getInstance());
        assertNull(SharedPreferencesAPI.getString("profile"));
        assertTrue(AppHost.waitFor(() -> AppHost.backend().pushDevice(token) == null, 3000));
    }

    @Test
    public void signedOutUserIsSentToSignInFromLoginPromocodeAndPlan() {
        // Only the backend is prepared and no user is saved, so the page offers sign-in and shows
        // the user ID as Anonymous.
        AppHost.backend();
        MainActivity main = ProfileSteps.main();
        View page = profile(main);
        assertEquals("Войти", text(page, R.id.logout_text));
        assertEquals("ID пользователя: Anonymous", text(page, R.id.user_id));

        ProfileSteps.tap(page.findViewById(R.id.logout_text));
        // Each entry point marks the sign-in intent with its own extra: fromMain, fromPromocode
        // with the typed code, and fromSubscription with the chosen plan.
        assertTrue(ProfileSteps.started(AuthActivity.class).getBooleanExtra("fromMain", false));

        ((TextView) page.findViewById(R.id.promocode_text)).setText("PREMIUM30");
        ProfileSteps.tap(page.findViewById(R.id.promocode_button));
        assertEquals("PREMIUM30", ProfileSteps.started(AuthActivity.class).getStringExtra("fromPromocode"));

        ProfileSteps.tap(page.findViewById(R.id.subscription_button));
        AppHost.run(300);
        // The plans appear in a dialog; the first row's subscribe button is tapped, and the dialog
        // must close within 1000 ms after sign-in starts.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.subs_container);
        ProfileSteps.tap(sheet.getChildAt(0).findViewById(R.id.subscribe));
        assertEquals("premium_month", ProfileSteps.started(AuthActivity.class).getStringExtra("fromSubscription"));
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 1000));
    }

    @Test
    public void promocodeUnlocksPremiumAndClearsField() {
        ProfileSteps.anonymous();
        View page = profile(ProfileSteps.main());
        assertEquals(View.VISIBLE, page.findViewById(R.id.promocode_card).getVisibility());

        ((TextView) page.findViewById(R.id.promocode_text)).setText(AppHost.promoCode());
        ProfileSteps.tap(page.findViewById(R.id.promocode_button));

        // Success shows as premium_item becoming visible; the field is then emptied, and the
        // promocode card and the subscription block are hidden.
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.premium_item).getVisibility() == View.VISIBLE, 3000));
        assertTrue(UserProfile.getInstance().hasCatalogSubscription());
        assertEquals("", text(page, R.id.promocode_text));
        assertEquals(View.GONE, page.findViewById(R.id.promocode_card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.subscription_block).getVisibility());
    }

    @Test
    public void promocodeEmptyOrRefusedShowsWhyAndUnlocksNothing() {
        ProfileSteps.anonymous();
        View page = profile(ProfileSteps.main());

        // An empty field is refused with a toast that is checked straight after the tap, without
        // polling.
        ProfileSteps.tap(page.findViewById(R.id.promocode_button));
        assertEquals("Промокод не может быть пустым", ShadowToast.getTextOfLatestToast());

        ((TextView) page.findViewById(R.id.promocode_text)).setText("SUMMER2020");
        ProfileSteps.tap(page.findViewById(R.id.promocode_button));
        // Server refusals arrive later as toasts, and a refused code stays in the field with no
        // subscription granted.
        assertTrue(AppHost.waitFor(() -> "Срок действия промокода истёк".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(UserProfile.getInstance().hasCatalogSubscription());
        assertEquals("SUMMER2020", text(page, R.id.promocode_text));

        ((TextView) page.findViewById(R.id.promocode_text)).setText("PREMIUM30");
        ProfileSteps.tap(page.findViewById(R.id.promocode_button));
        assertTrue(AppHost.waitFor(() -> "Промокод не найден".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void clearDownloadsEmptiesThemAndResetsSizeLabel() {
        ProfileSteps.anonymous();
        ProfileSteps.call(ApiClient.getApi().sendPromocode(AppHost.promoCode(), "subscriptions"));
        MainActivity main = ProfileSteps.main();
        View page = profile(main);
        // Fetches episode 1002 and downloads it through the Downloader; the clear label gains its
        // size suffix once the download is stored, allowing up to 10000 ms.
        PodcastEpisode episode = ProfileSteps.call(ApiClient.getApi().podcastEpisode("podcast", "1002", null));
        Downloader.getInstance().downloadPodcastObject(episode, null, null, main);
        assertTrue(AppHost.waitFor(() -> text(page, R.id.clear_cache).startsWith("Очистить загрузки ("), 10000));

        ProfileSteps.tap(page.findViewById(R.id.clear_cache));

        assertTrue(AppHost.waitFor(() -> text(page, R.id.clear_cache).equals("Очистить загрузки"), 3000));
        assertEquals("Удалено из Загрузок", ShadowToast.getTextOfLatestToast());
        // getEpisodes answers through a callback, so a one-slot array carries the result out of
        // the lambda, with null meaning no answer yet.
        Boolean[] empty = {null};
        Downloader.getInstance().episodeRepository.getEpisodes(list -> empty[0] = list.isEmpty());
        assertTrue(AppHost.waitFor(() -> empty[0] != null, 3000));
        assertTrue(empty[0]);
    }

    @Test
    public void offerItemOpensTheOfferLinkOverMain() {
        ProfileSteps.anonymous();
        ActivityController<MainActivity> controller = ProfileSteps.mainController();
        MainActivity main = controller.get();
        View page = profile(main);

        ProfileSteps.tap(page.findViewById(R.id.offer_item));

        // Reads the intent the offer row started: an ACTION_VIEW for the offer URI.
        Intent view = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://fensazo.ru/offer"), view.getData());
        // Pausing and stopping through the controller, as the system would, leaves Main in the
        // CREATED state.
        controller.pause().stop();
        assertEquals(Lifecycle.State.CREATED, main.getLifecycle().getCurrentState());
    }
}
