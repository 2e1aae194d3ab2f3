/*
 * Launches the app from VIEW intents, follows links on a running main screen, and calls the router
 * directly, then checks which screen ends up in front and with what arguments. AppRouter.parseLink
 * stores the link as a DeeplinkPath under "open_path" in shared preferences, and
 * MainActivity.activateDeeplink acts on it; follow drives this pair and waits for the outcome.
 * argument reads a page's plain argument or a field of one that holds JSON, and assertRoute reads
 * the stored route without opening anything. Some routes start an activity, show a dialog or
 * select a tab, and UTM-only links keep the current page while saving their parameters.
 */
package ru.fensazo.android.podcaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.inappstory.sdk.stories.ui.reader.StoryReader;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.StartSteps;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribeScreenSheetDialog;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.profile.changepass.RestorePassFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchquery.SearchQueryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchCategoryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypePagerFragment;
import ru.fensazo.android.podcaster.ui.main.video.VideoActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.CollectionPageFragment;
import ru.fensazo.android.podcaster.ui.showpage.RightholderPageFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.DeeplinkPath;
import ru.fensazo.android.podcaster_core.utils.DeeplinkUtms;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/** Links from outside (the splash's VIEW data, banners, stories) and the screen each route opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Frames run only as the clock is moved on. Otherwise each frame the home page's endless banner
     * animation asks for moves the clock, and the main screen's first idle runs the carousel for hours.
     */
    @Test
    public void customSchemeLinkOpensItsTargetOnceTheOnboardingStoriesAreClosed() {
        // A custom-scheme link: the podcast id comes from the path.
        MainActivity main = startFromOutside("podcasts.example://podcast/101");

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof ShowPageFragment, 5000));
        // The owner argument holds JSON, and its id field must be 101.
        assertEquals("101", argument(AppHost.topPage(main), "owner.id"));
    }

    @Test
    public void dynamicLinkOpensTheLinkItCarries() {
        // The real target is URL-encoded in the link query parameter; decoded, it points to
        // podcast 103.
        MainActivity main = startFromOutside("https://kratko.page.link/?link=https%3A%2F%2Ffensazo.ru%2Fpodcast%2F103&apn=app");

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof ShowPageFragment, 5000));
        assertEquals("103", argument(AppHost.topPage(main), "owner.id"));
    }

    /** Starts the app with a browser's VIEW intent for the link, as the package manager resolves it; onboarding closed. */
    private static MainActivity startFromOutside(String link) {
        AppHost.backend();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent through the package manager, as the system would, also checks that
        // browsable links of this kind reach SplashActivity.
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SplashActivity.class.getName(), app.activityInfo.name);
        // setClassName turns the browser intent into an explicit one for the resolved activity, so
        // the splash starts with the link as its data.
        Robolectric.buildActivity(SplashActivity.class, view.setClassName(app.activityInfo.packageName, app.activityInfo.name)).setup();
        // AppHost.next returns the MainActivity started after the splash, within a 10000 ms limit.
        MainActivity main = AppHost.next(10000);
        // The link opens only after onboarding closes, so the helper closes it before returning.
        StartSteps.closeOnboarding();
        return main;
    }

    @Test
    public void linkTappedWhileTheAppRunsOpensItsTarget() {
        AppHost.backend();
        // The first launch carries no link and brings the app to the main screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(AppHost.next(10000));
        StartSteps.closeOnboarding();
        AppHost.run(500);

        // A second launch with an explicit splash intent stands for a link tapped while the app is
        // already running.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fensazo.ru/reset-password?reset_token=t-9"),
                RuntimeEnvironment.getApplication(), SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, view).setup();
        MainActivity main = AppHost.next(10000);

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof RestorePassFragment, 5000));
        // The reset_token query parameter reaches the page as a plain argument with the same
        // value.
        assertEquals("t-9", argument(AppHost.topPage(main), "reset_token"));
    }

    @Test
    public void eachRouteOpensItsTarget() {
        MainActivity main = StartSteps.openMain("links-routes");
        // Each row holds a link, the page class expected on top, the argument to read (a dot picks
        // a field of a JSON argument) and its expected value. A null name skips the argument
        // check. Values are compared through String.valueOf, so the number 2001 matches the text
        // "2001".
        Object[][] pages = {
                {"https://fensazo.ru/podcast/101?play", ShowPageFragment.class, "playIndex", 0},
                {"https://kratko.media/lecture/201/2001", PodcastInfoFragment.class, "episode.id", 2001},
                {"podcasts.example://collection/2", CollectionPageFragment.class, "collection.id", 2},
                {"https://fensazo.ru/topic/history", SearchCategoryFragment.class, "category.slug", "history"},
                {"https://fensazo.ru/category/lecture", SearchTypePagerFragment.class, "type",
                        BaseEpisodeListRequest.EPISODE_TYPES_INT.get("lecture")},
                {"https://fensazo.ru/rightsholder/2", RightholderPageFragment.class, "rightholderId", 2},
                {"https://fensazo.ru/reset-password?reset_token=t-7", RestorePassFragment.class, "reset_token", "t-7"},
                {"https://fensazo.ru/search?q=космос", SearchQueryFragment.class, null, null},
        };
        for (Object[] page : pages) {
            // Rows run in order on the same main screen, so each link opens on top of the page the
            // previous one left.
            follow(main, (String) page[0], () -> ((Class<?>) page[1]).isInstance(AppHost.topPage(main)));
            if (page[2] != null) {
                // The link is the assertion message, so a failing row names its link.
                assertEquals((String) page[0], String.valueOf(page[3]), argument(AppHost.topPage(main), (String) page[2]));
            }
        }

        // The trailer link starts VideoActivity. peek only looks at the started intent while
        // waiting, and the get below consumes it.
        follow(main, "https://fensazo.ru/podcast/101/trailer",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(VideoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The story link shows the reader dialog. Dismissing it means the next check looks at a
        // new dialog rather than this one.
        follow(main, "https://fensazo.ru/ns/2", () -> ShadowDialog.getLatestDialog() instanceof StoryReader
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        follow(main, "https://fensazo.ru/subscription", () -> ShadowDialog.getLatestDialog() instanceof SubscribeScreenSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A UTM-only link is done once the stored route has been cleared. The page in front must
        // be the same object as before.
        Fragment before = AppHost.topPage(main);
        follow(main, "https://fensazo.ru/?utm_source=news&utm_campaign=spring",
                () -> SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class) == null);
        assertSame(before, AppHost.topPage(main));
        assertEquals("news", SharedPreferencesAPI.getObject(AppRouter.UTM_PARAMETERS_KEY, DeeplinkUtms.class).utmSource);
        // Decoding turns %2B into + and %25 into %, giving "a+b" and "100%". A literal + must
        // survive and not turn into a space.
        follow(main, "https://fensazo.ru/?utm_source=a%2Bb&utm_campaign=100%25",
                () -> SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class) == null);
        DeeplinkUtms utms = SharedPreferencesAPI.getObject(AppRouter.UTM_PARAMETERS_KEY, DeeplinkUtms.class);
        assertEquals("a+b 100%", utms.utmSource + " " + utms.utmCampaign);

        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        // The bare search link selects the search tab in the bottom navigation rather than pushing
        // a page.
        follow(main, "https://fensazo.ru/search", () -> tabs.getSelectedItemId() == R.id.navigation_search);
    }

    @Test
    public void promoLinkActivatesTheCodeBeforeOpeningItsTarget() {
        MainActivity main = StartSteps.openMain("links-promo");

        // The promo link carries the code as a query parameter; the test first waits for the
        // podcast page.
        follow(main, "https://fensazo.ru/podcast/102?promo=" + AppHost.promoCode(), () -> AppHost.topPage(main) instanceof ShowPageFragment);

        UserProfile[] profile = new UserProfile[1];
        // The profile is fetched asynchronously. onSuccess, the only callback overridden, stores
        // it in the array, which the wait below checks.
        ApiClient.getApi().getProfile("token,subscriptions,socials,placeholders").enqueue(new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                profile[0] = model;
            }
        });
        assertTrue(AppHost.waitFor(() -> profile[0] != null, 5000));
        // The catalog subscription on the profile shows the promo code was activated.
        assertTrue(profile[0].hasCatalogSubscription());
    }

    @Test
    public void wrappedLinksAreUnwrappedAndForeignHostsRefused() {
        AppRouter router = AppRouter.getInstance();

        // The target is wrapped in the link parameter, and its position among the query parameters
        // does not matter. The stored route is podcast 102 with isTrailer "0".
        assertTrue(router.parseLink("https://kratko.page.link/?apn=app&link=https%3A%2F%2Ffensazo.ru%2Fpodcast%2F102"));
        assertRoute("podcast", "102", "0");
        // A store link carries a custom-scheme url parameter, which becomes the route
        // summaryEpisode with id 4001.
        assertTrue(router.parseLink("https://play.google.com/store/apps/details?id=app&url=podcasts.example%3A%2F%2Fsummary%2F4001"));
        assertRoute("summaryEpisode", "4001", "0");
        // A trailer suffix after the episode id gives the route podcastEpisode for 1001 with
        // isTrailer "1".
        assertTrue(router.parseLink("podcasts.example://podcast/101/1001/trailer"));
        assertRoute("podcastEpisode", "1001", "1");

        // The stored route is removed first, so the null check below shows that the refused links
        // stored nothing.
        SharedPreferencesAPI.remove("open_path");
        // A foreign host, a subdomain of the app's host, and a link without a scheme must all be
        // refused.
        assertFalse(router.parseLink("https://example.org/podcast/101"));
        assertFalse(router.parseLink("https://news.fensazo.ru/podcast/101"));
        assertFalse(router.parseLink("fensazo.ru/podcast/101"));
        assertNull(SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class));
    }

    /** Hands the link to the router and the main screen, as a banner does, and waits until it has opened. */
    private static void follow(MainActivity main, String link, BooleanSupplier opened) {
        // The link is the assertion message on both checks, so a failure names the link.
        assertTrue(link, AppRouter.getInstance().parseLink(link));
        main.activateDeeplink();
        assertTrue(link, AppHost.waitFor(opened, 5000));
    }

    /** A page's argument: "key", or "key.field" of an argument that holds JSON. */
    private static String argument(Fragment page, String name) {
        // split takes a regex, hence the escaped dot. For "owner.id" it reads the "owner" string,
        // parses it as JSON and returns the id field as text. Only the first two parts of the name
        // are used.
        String[] key = name.split("\\.");
        Object value = page.getArguments().get(key[0]);
        return key.length == 1 ? String.valueOf(value)
                : JsonParser.parseString((String) value).getAsJsonObject().get(key[1]).getAsString();
    }

    private static void assertRoute(String path, String id, String trailer) {
        // Reads the route that parseLink stored. isTrailer comes from the route's params map as a
        // string such as "0" or "1".
        DeeplinkPath route = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);
        assertEquals(path, route.path);
        assertEquals(id, route.objectId);
        assertEquals(trailer, route.params.get("isTrailer"));
    }
}
