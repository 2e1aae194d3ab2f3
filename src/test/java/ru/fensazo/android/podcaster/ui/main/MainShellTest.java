/*
 * Drives MainActivity under Robolectric through what a user does on the main shell. Most tests
 * store the config and an anonymous profile with signIn, start the activity, and then move the
 * main looper on with jump or AppHost.run. They check the shown fragment, the started intents,
 * shared preferences, or the episode as the API returns it afterwards. The rating and feedback
 * dialogs' isOpened flags and the billing client's owned-SKU set are static, so tearDown resets
 * them after every test. The private helpers at the end do the tab taps, the fragment and tab
 * checks, the dialog lookup, a touch on the rating stars, and playing an episode through its page
 * until PodcastsManager holds it.
 */
package ru.fensazo.android.podcaster.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.find;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.homeSections;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.jump;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.nextStarted;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.section;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.signIn;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.startMain;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.waitForPage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.dialogs.AppFeedbackSheetDialog;
import ru.fensazo.android.podcaster.ui.dialogs.AppRatingSheetDialog;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesListWidget;
import ru.fensazo.android.podcaster.ui.main.home.HomeTabFragment;
import ru.fensazo.android.podcaster.ui.main.home.homemain.HomeMainFragment;
import ru.fensazo.android.podcaster.ui.main.profile.ProfileTabFragment;
import ru.fensazo.android.podcaster.ui.main.search.SearchTabFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.SubscriptionsTabFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.iab.BillingManager;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.SubscriptionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/**
 * MainActivity as the shell of the app: the bottom tabs and Back, the rating prompt, a stored
 * outside link, and its background work (premium sync, listening statistics, billing start-up).
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Rule
    public final TestRule process = AppHost.process();

    @After
    public void tearDown() {
        // Both flags are static fields, so a value set during one test would otherwise carry into
        // the next test run in the same JVM.
        AppRatingSheetDialog.isOpened = false;
        AppFeedbackSheetDialog.isOpened = false;
        // Only the billing test adds to this static set (premium_month). Clearing it here keeps
        // later tests from starting with an owned SKU.
        BillingClient.TEST_ONLY_OWNED_SKUS.clear();
    }

    @Test
    public void tabsSwitchAndBackWalksTheTabHistory() throws Exception {
        // The tabs are visited home, search, profile. Back should then walk them in reverse, and
        // only a Back taken on home finishes the activity.
        signIn("shell-tabs");
        MainActivity main = startMain();

        tab(main, R.id.navigation_search);
        assertShown(main, SearchTabFragment.class, R.id.navigation_search);
        tab(main, R.id.navigation_profile);
        assertShown(main, ProfileTabFragment.class, R.id.navigation_profile);

        // The 100 ms run after each Back lets the fragment switch and the navigation selection
        // happen before assertShown reads them.
        main.onBackPressed();
        AppHost.run(100);
        assertShown(main, SearchTabFragment.class, R.id.navigation_search);
        main.onBackPressed();
        AppHost.run(100);
        assertShown(main, HomeTabFragment.class, R.id.navigation_home);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void subscriptionsTabWithoutAProfileAsksToSignIn() throws Exception {
        // Only the config is stored and no profile is, so tapping the subscriptions tab starts
        // AuthActivity with fromMain set to true.
        AppHost.backend();
        ApiClient.getApi().config().execute().body().save();
        MainActivity main = startMain();

        main.findViewById(R.id.navigation_subscription).performClick();

        Intent auth = nextStarted();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("fromMain", false));
        // Waits 400 ms so that any delayed tab change would already have happened before checking
        // that home is still the shown tab.
        AppHost.run(400);
        assertShown(main, HomeTabFragment.class, R.id.navigation_home);
    }

    @Test
    public void offlineStartOpensSubscriptionsAndTheNoConnectionOverlayRefreshes() throws Exception {
        signIn("shell-offline");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so that it can be put back at 142. Setting null makes the
        // device look offline from the start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        AppHost.run(100);
        // With no network at start, the shell opens on the subscriptions tab rather than home.
        assertShown(main, SubscriptionsTabFragment.class, R.id.navigation_subscription);

        tab(main, R.id.navigation_home);
        View home = main.getCurrentFragment().getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_connection_layout).getVisibility());
        // While still offline, refresh only shows the no_intennet toast and leaves the activity
        // running.
        home.findViewById(R.id.refresh).performClick();
        assertEquals(main.getString(R.string.no_intennet), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Once the network info is back, refresh finishes this MainActivity and starts a new
        // MainActivity, a restart rather than an in-place reload.
        shadowOf(cm).setActiveNetworkInfo(online);
        home.findViewById(R.id.refresh).performClick();
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ratingPromptAboveThreeStarsOpensTheStorePage() throws Exception {
        signIn("shell-rate-high");
        // A stored hasAppScore of 2 together with listenSmth set to true gives a prompt. The test
        // at 195 leaves listenSmth unset and gets no prompt.
        SharedPreferencesAPI.saveInt("hasAppScore", 2);
        SharedPreferencesAPI.saveBoolean("listenSmth", true);
        MainActivity main = startMain();
        // Advances the main looper 10.6 s in 106 steps of 100 ms. No network wait happens in
        // between.
        jump(10600);

        AppRatingSheetDialog prompt = shown(AppRatingSheetDialog.class);
        assertNotNull(prompt);
        // Showing the prompt raises hasAppScore from 2 to 3. The test at 201 shows the value stays
        // at 2 when no prompt appears.
        assertEquals(3, SharedPreferencesAPI.getInt("hasAppScore", 0));
        tapStars(prompt.findViewById(R.id.customStars), 5);

        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        // Gives the sheet 400 ms to dismiss itself after the store link is opened.
        jump(400);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void ratingPromptAtThreeStarsOrLessSendsFeedbackButNotAnEmptyOne() throws Exception {
        signIn("shell-rate-low");
        SharedPreferencesAPI.saveInt("hasAppScore", 2);
        SharedPreferencesAPI.saveBoolean("listenSmth", true);
        startMain();
        jump(10600);
        // Two stars is three or fewer, so the feedback sheet follows. The 900 ms jump lets the
        // rating sheet close and the feedback sheet open.
        tapStars(shown(AppRatingSheetDialog.class).findViewById(R.id.customStars), 2);
        jump(900);

        AppFeedbackSheetDialog feedback = shown(AppFeedbackSheetDialog.class);
        assertNotNull(feedback);
        assertNull(shown(AppRatingSheetDialog.class));
        // With review_text empty, sending is refused with a toast and the sheet stays open.
        feedback.findViewById(R.id.send_button).performClick();
        assertEquals("Необходимо оставить отзыв", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());

        ((EditText) feedback.findViewById(R.id.review_text)).setText("Хочется больше лекций");
        feedback.findViewById(R.id.send_button).performClick();

        // Sending goes to the backend, which jump does not wait for, so this polls for the success
        // toast for up to 5 s.
        assertTrue(AppHost.waitFor(() -> "Ваш отзыв успешно отправлен".equals(ShadowToast.getTextOfLatestToast()), 5000));
        jump(400);
        assertFalse(feedback.isShowing());
    }

    @Test
    public void noRatingPromptWhenNothingWasPlayed() throws Exception {
        signIn("shell-rate-none");
        SharedPreferencesAPI.saveInt("hasAppScore", 2);
        startMain();
        jump(10600);

        // Without listenSmth no prompt appears, and hasAppScore keeps its stored 2.
        assertNull(shown(AppRatingSheetDialog.class));
        assertEquals(2, SharedPreferencesAPI.getInt("hasAppScore", 0));
    }

    @Test
    public void storedOuterLinkOpensInACustomTabOnce() throws Exception {
        signIn("shell-outer");
        // A stored outerLink should open 600 ms after start as a custom tab; the EXTRA_SESSION
        // extra is what marks it as one. The preference is removed afterwards, so a later start
        // does not open the link again.
        SharedPreferencesAPI.saveString("outerLink", "https://example.org/news");
        startMain();
        jump(600);

        Intent tab = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.org/news", tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertNull(SharedPreferencesAPI.getString("outerLink"));
    }

    @Test
    public void premiumStateIsSyncedToHomeWithinTenSeconds() throws Exception {
        signIn("shell-sync");
        MainActivity main = startMain();
        // Waits until the Home feed has sections. The anonymous profile has no subscription, so
        // getPremium is still shown at first.
        homeSections(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.getPremium).getVisibility());
        // Main's own profile load at start, which saves the profile as the server had it, is done
        // once the plans it then asks for have arrived.
        assertTrue(AppHost.waitFor(() -> SubscriptionObject.getInstance().getSubscriptionList() != null, 5000));
        // The subscription starts elsewhere in the app; Home is not told.
        UserProfile.getInstance().setSubscriptions(AppHost.storeSubscription());

        // Ten seconds of looper time is enough for the shell to carry the profile's new
        // subscription over to Home.
        jump(10000);

        // After the sync, Home swaps getPremium for hasPremium without being told directly.
        assertEquals(View.GONE, main.findViewById(R.id.getPremium).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.hasPremium).getVisibility());
    }

    @Test
    public void listeningStatisticsAreSentWhenAnotherEpisodeStarts() throws Exception {
        // The ten-minute media info keeps episode 1013 playing for the whole test.
        MainActivity main = startPlayer("shell-statistics");
        RecyclerView episodes = newEpisodes(main);

        play(main, episodes, 0, 1013);
        // Right after playback starts nothing has been sent yet, so the backend's last-opened time
        // is still 0.
        assertEquals(0, listenedAt(1013));
        main.onBackPressed();
        assertNotNull(waitForPage(main, HomeMainFragment.class));
        // Starting a second episode, 1005 from the next card, is what makes the buffered listening
        // for 1013 go out. This is polled through the API for up to 5 s.
        play(main, episodes, 1, 1005);

        assertTrue(AppHost.waitFor(() -> listenedAt(1013) > 0, 5000));
    }

    @Test
    public void bufferedListeningIsSentByTheThirtySecondTimer() throws Exception {
        MainActivity main = startPlayer("shell-statistics-timer");
        play(main, newEpisodes(main), 0, 1013);

        // No second episode is played here. Thirty seconds of looper time alone makes the periodic
        // timer send the buffer.
        jump(30000);

        assertTrue(AppHost.waitFor(() -> listenedAt(1013) > 0, 5000));
    }

    @Test
    public void anEpisodePlayedToItsEndIsSentInSeconds() throws Exception {
        signIn("shell-statistics-end");
        // The file ends at 50 s, short of the 60 s the catalogue gives the episode.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50000, 0));
        MainActivity main = startMain();
        play(main, newEpisodes(main), 0, 1013);

        // Fifty seconds brings the 50 s file to its end, which sends the listening at once rather
        // than waiting for the 30 s timer.
        jump(50000);

        assertTrue(AppHost.waitFor(() -> served(1013).getMaxListenDuration() > 0, 5000));
        // The sent maximum is 50 s, the length that was played, not the 60 s the catalogue gives
        // the episode.
        assertEquals(50, served(1013).getMaxListenDuration());
    }

    @Test
    public void billingStartLoadsTheSkusAndAnOwnedUnpaidPurchaseUnlocksNothing() throws Exception {
        signIn("shell-billing");
        // The SKU counts as owned locally, but the backend refuses it, so that check is read from
        // the captured console output.
        BillingClient.TEST_ONLY_OWNED_SKUS.add("premium_month");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is redirected to a UTF-8 buffer. The finally block at 287 puts it back even
        // if startMain throws.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        MainActivity main;
        try {
            main = startMain();
            // Waits up to 20 s for both SKU details and the refusal line. The result is not
            // asserted here; the asserts that follow check both.
            AppHost.waitFor(() -> BillingManager.getInstance().mSkuDetailsMap.size() == 2
                    && new String(log.toByteArray(), StandardCharsets.UTF_8).contains("purchase verification refused: premium_month"), 20000);
        } finally {
            System.setOut(out);
        }

        // Two plans arrived from the backend, and billing knows the monthly and yearly SKUs.
        assertEquals(2, SubscriptionObject.getInstance().getSubscriptionList().size());
        assertTrue(BillingManager.getInstance().mSkuDetailsMap.keySet().containsAll(Arrays.asList("premium_month", "premium_year")));
        assertTrue(new String(log.toByteArray(), StandardCharsets.UTF_8).contains("purchase verification refused: premium_month"));
        // Even after the 10 s sync, an owned but refused purchase leaves the profile without a
        // catalogue subscription and getPremium visible.
        jump(10000);
        assertFalse(UserProfile.getInstance().hasCatalogSubscription());
        assertEquals(View.VISIBLE, main.findViewById(R.id.getPremium).getVisibility());
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppHost.run(100);
    }

    /**
     * A tab counts as shown only when three things agree: the current fragment is of the class, it
     * is visible, and its item is checked in the bottom navigation.
     */
    private static void assertShown(MainActivity main, Class<?> tab, int itemId) {
        assertTrue(tab.isInstance(main.getCurrentFragment()));
        assertTrue(main.getCurrentFragment().isVisible());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(itemId).isChecked());
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // getShownDialogs keeps dialogs that were already dismissed, so isShowing picks the one
        // still on screen. It returns null when none of the type is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** A tap on the rating bar at the given star, as a finger lifts off it. */
    private static void tapStars(View bar, int stars) {
        // Each star is taken to be 36 dp wide, converted to pixels with the screen density.
        float star = 36 * bar.getResources().getDisplayMetrics().density;
        // The x is 0.2 of a star short of the chosen star's right edge. For example, at density 1
        // with no padding, 5 stars gives 4.8 × 36 = 172.8 px, inside the fifth star's span of 144
        // to 180.
        float x = bar.getPaddingLeft() + (stars - 0.2f) * star;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later, at y = 10, which is what the bar
        // takes as a lifted finger.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** MainActivity on a device whose media player plays every stream for ten minutes. */
    private static MainActivity startPlayer(String deviceId) throws IOException {
        signIn(deviceId);
        // 600000 ms is the ten minutes every stream lasts on this device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        return startMain();
    }

    private static RecyclerView newEpisodes(MainActivity main) {
        // The Home section titled "Новые выпуски", and the list inside its EpisodesListWidget.
        return find(section(homeSections(main), "Новые выпуски"), EpisodesListWidget.class).episodesList;
    }

    /** Opens the card's episode page and taps its play button, until the player has the episode. */
    private static void play(MainActivity main, RecyclerView episodes, int card, long id) {
        // The card index counts the list's current child views, so only cards laid out on screen
        // can be chosen.
        episodes.getChildAt(card).performClick();
        waitForPage(main, PodcastInfoFragment.class).getView().findViewById(R.id.play).performClick();
        // Waits until the player's current episode has this id and a file. The episode's id alone
        // can appear before its file is set.
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().getCurrentPodcast() != null
                && PodcastsManager.getInstance().getCurrentPodcast().getId() == id
                && PodcastsManager.getInstance().getCurrentPodcast().getFile() != null, 5000));
        // The player takes the episode up 300 ms later.
        AppHost.run(400);
    }

    /** When the backend last saw this user listen to the episode (0: never). */
    private static long listenedAt(long id) {
        return served(id).getLastOpenedAt();
    }

    /** The episode as the backend serves it to this user. */
    private static PodcastEpisode served(long id) {
        try {
            // Asks for the "podcast" type with no extra fields, as this user sees the episode.
            return ApiClient.getApi().podcastEpisode("podcast", Long.toString(id), null).execute().body();
        } catch (IOException e) {
            // Rethrown unchecked so that callers, including the lambdas passed to waitFor, need
            // not declare IOException.
            throw new IllegalStateException(e);
        }
    }
}
