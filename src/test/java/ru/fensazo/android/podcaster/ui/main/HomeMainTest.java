/*
 * Checks the Home tab of MainActivity under Robolectric against the main page that ApiClient
 * serves. Each test passes its own string to MainSteps.signIn, starts MainActivity and gets the
 * section list from homeSections. section and find locate a section's view by title or holder
 * class, and a widget inside that view. Some tests check the sections as loaded. Others fetch
 * sections with sectionOfType, change them and show them through showSections in a fresh
 * SearchSectionsAdapter. jump moves time forward for the carousel, and waitForPage waits for the
 * fragment a tap opens.
 */
package ru.fensazo.android.podcaster.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.find;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.homeSections;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.jump;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.nextStarted;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.section;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.signIn;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.startMain;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.tapFirstItem;
import static ru.fensazo.android.podcaster.ui.main.MainSteps.waitForPage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribeScreenSheetDialog;
import ru.fensazo.android.podcaster.ui.dialogs.SummaryInfoSheetDialog;
import ru.fensazo.android.podcaster.ui.lists.mixlist.MixListWidget;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesListWidget;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersListWidget;
import ru.fensazo.android.podcaster.ui.main.home.homemain.HomeMainFragment;
import ru.fensazo.android.podcaster.ui.main.profile.subscriptionactive.SubscriptionFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchBannerSectionHolder;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchCategoriesSectionHolder;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchSectionsAdapter;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchStoriesSectionHolder;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTrailerSectionHolder;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypePagerFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.CollectionPageFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/**
 * The Home tab (HomeMainFragment) against the backend stand-in's main page: its sections, the
 * pages its cards open, the premium banner, the promo carousel and a section's info sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void homeFeedShowsEachSectionKindWithTrailersOnTop() throws Exception {
        signIn("home-feed");
        RecyclerView blocks = homeSections(startMain());

        // The trailers section must be laid out as child 0, above every other section.
        assertEquals(section(blocks, "Видеотрейлеры"), blocks.getChildAt(0));
        // Each content kind must be bound by its own holder class, found from the section's view
        // through getChildViewHolder.
        assertTrue(holder(blocks, "Видеотрейлеры") instanceof SearchTrailerSectionHolder);
        assertTrue(AppHost.texts(section(blocks, SearchBannerSectionHolder.class)).contains("Новый сезон"));
        assertTrue(holder(blocks, "Истории") instanceof SearchStoriesSectionHolder);
        assertTrue(holder(blocks, "Подборки") instanceof SearchCategoriesSectionHolder);
        assertTrue(AppHost.texts(section(blocks, "Подборки")).contains("С чего начать"));
        // assertItems needs both adapter items and laid-out rows, so a widget that has data but no
        // rows fails.
        assertItems(find(section(blocks, "Подкасты"), OwnersListWidget.class));
        assertItems(find(section(blocks, "Новые выпуски"), EpisodesListWidget.class));
        assertItems(find(section(blocks, "Лекции: курсы и выпуски"), MixListWidget.class));
    }

    @Test
    public void podcastCardOpensItsPageAndBackReturnsToHome() throws Exception {
        signIn("home-owner");
        MainActivity main = startMain();
        tapFirstItem(find(section(homeSections(main), "Подкасты"), OwnersListWidget.class));

        ShowPageFragment page = waitForPage(main, ShowPageFragment.class);
        assertNotNull(page);
        // The owner reaches the page as JSON under "owner"; the first card of "Подкасты" must be
        // owner 101.
        assertEquals(101, new Gson().fromJson(page.getArguments().getString("owner"), PodcastOwner.class).getId());

        // Back from the page must return to Home inside MainActivity, not finish it.
        main.onBackPressed();
        assertNotNull(waitForPage(main, HomeMainFragment.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void episodeCardOpensItsPageAndReselectingHomeClearsIt() throws Exception {
        signIn("home-episode");
        MainActivity main = startMain();
        tapFirstItem(find(section(homeSections(main), "Новые выпуски"), EpisodesListWidget.class));

        PodcastInfoFragment page = waitForPage(main, PodcastInfoFragment.class);
        assertNotNull(page);
        PodcastEpisode episode = new Gson().fromJson(page.getArguments().getString("episode"), PodcastEpisode.class);
        assertEquals("Чайные клиперы", episode.getTitle());
        // The episode page also receives the playlist as a string, and it must include the tapped
        // episode.
        assertTrue(page.getArguments().getString("playlist").contains("Чайные клиперы"));

        // Tapping the Home tab while a page is open must bring back HomeMainFragment.
        main.findViewById(R.id.navigation_home).performClick();
        assertNotNull(waitForPage(main, HomeMainFragment.class));
    }

    @Test
    public void mixItemsOpenTheOwnerOrTheEpisodeByContentType() throws Exception {
        signIn("home-mix");
        MainActivity main = startMain();
        RecyclerView mix = find(section(homeSections(main), "Лекции: курсы и выпуски"), RecyclerView.class);

        // The first mix item must open an owner page and the second an episode page, chosen by
        // each item's content type.
        mix.getChildAt(0).performClick();
        assertNotNull(waitForPage(main, ShowPageFragment.class));
        // Goes back to Home first, so the second item is tapped from the same list.
        main.onBackPressed();
        assertNotNull(waitForPage(main, HomeMainFragment.class));
        mix.getChildAt(1).performClick();
        assertNotNull(waitForPage(main, PodcastInfoFragment.class));
    }

    @Test
    public void moreOnASectionOpensItsTypePager() throws Exception {
        signIn("home-more");
        MainActivity main = startMain();
        RecyclerView blocks = homeSections(main);
        // "More" shows only for a section with an item type.
        assertEquals(View.GONE, section(blocks, "Впервые на русском").findViewById(R.id.more).getVisibility());

        section(blocks, "Подкасты").findViewById(R.id.more).performClick();

        SearchTypePagerFragment pager = waitForPage(main, SearchTypePagerFragment.class);
        assertNotNull(pager);
        // The pager must be opened with the section's item type, which is 1 for "Подкасты".
        assertEquals(1, pager.getArguments().getInt("type"));
    }

    @Test
    public void premiumBannerOpensThePurchaseSheetAndStaysClosedOnceClosed() throws Exception {
        signIn("home-premium");
        MainActivity main = startMain();
        homeSections(main);
        View banner = main.findViewById(R.id.getPremium);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SubscribeScreenSheetDialog);
        assertTrue(sheet.isShowing());
        // The sheet is dismissed and time advanced, so the close button is tapped on Home rather
        // than under the sheet.
        sheet.dismiss();
        AppHost.run(100);

        main.findViewById(R.id.closePremium).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing stores premiumIsClosed; a new MainActivity started after finish() must keep the
        // banner hidden.
        assertTrue(SharedPreferencesAPI.getBoolean("premiumIsClosed"));
        main.finish();
        MainActivity again = startMain();
        homeSections(again);
        assertEquals(View.GONE, again.findViewById(R.id.getPremium).getVisibility());
    }

    @Test
    public void activeSubscriptionBadgeOpensTheSubscriptionScreen() throws Exception {
        signIn("home-subscribed");
        // Gives the signed-in profile a subscription before MainActivity starts, so Home shows the
        // badge instead of the banner.
        UserProfile.getInstance().setSubscriptions(AppHost.storeSubscription());
        MainActivity main = startMain();
        homeSections(main);
        assertEquals(View.GONE, main.findViewById(R.id.getPremium).getVisibility());
        View badge = main.findViewById(R.id.hasPremium);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(AppHost.texts(badge).get(0).contains("30"));

        badge.performClick();

        // Tapping the badge must open SubscriptionFragment.
        assertNotNull(waitForPage(main, SubscriptionFragment.class));
    }

    @Test
    public void promoCarouselAdvancesByItselfAndOpensItsLinkInTheApp() throws Exception {
        signIn("home-carousel");
        MainActivity main = startMain();
        RecyclerView blocks = homeSections(main);
        ViewPager pager = find(section(blocks, SearchBannerSectionHolder.class), ViewPager.class);
        assertEquals(0, pager.getCurrentItem());

        // Each 5000 of jumped time must advance the pager one page: 0, then 1, then 2.
        jump(5000);
        assertEquals(1, pager.getCurrentItem());
        jump(5000);
        assertEquals(2, pager.getCurrentItem());
        // Page 2 loops back to the first banner, a link to podcast 101.
        pager.findViewWithTag(0).performClick();

        ShowPageFragment page = waitForPage(main, ShowPageFragment.class);
        assertNotNull(page);
        assertEquals(101, new Gson().fromJson(page.getArguments().getString("owner"), PodcastOwner.class).getId());
    }

    @Test
    public void promoCarouselAdvancesOncePerIntervalAfterARebindAndStandsStillWithoutOneOrOnceGone() throws Exception {
        signIn("home-carousel-rebind");
        RecyclerView blocks = homeSections(startMain());
        SectionObject banners = sectionOfType("banners");
        // Shows the banners section alone, so its holder sits at adapter position 0.
        showSections(blocks, banners);
        SearchBannerSectionHolder holder = (SearchBannerSectionHolder) blocks.findViewHolderForAdapterPosition(0);
        ViewPager pager = find(blocks, ViewPager.class);
        ((SearchSectionsAdapter) blocks.getAdapter()).onBindViewHolder(holder, 0);
        jump(5000);
        assertEquals(1, pager.getCurrentItem());

        // Sections that leave the list stop: the carousel stands still and an owners' list leaves EventBus.
        showSections(blocks, sectionOfType("owners"));
        // Keeps the owners list's adapter so the test can later check that it left EventBus when
        // its section left the list.
        OwnersAdapter owners = find(blocks, OwnersList.class).adapter;
        jump(5000);
        // The banners section has left the list, so its pager must stay on page 1 through a whole
        // interval.
        assertEquals(1, pager.getCurrentItem());

        // With interval set to 0 the carousel must not advance at all.
        banners.interval = 0;
        showSections(blocks, banners);
        // Replacing the owners section must have unregistered its adapter from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(owners));
        holder = (SearchBannerSectionHolder) blocks.findViewHolderForAdapterPosition(0);
        // Feeds a drag and then an idle scroll state, which must not start the carousel moving
        // while the interval is 0.
        holder.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        holder.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        jump(5000);
        // Page 0 after a full interval shows that the carousel stood still.
        assertEquals(0, find(blocks, ViewPager.class).getCurrentItem());
    }

    @Test
    public void promoBannerWithALinkOutsideTheAppOpensACustomTab() throws Exception {
        signIn("home-banner-out");
        MainActivity main = startMain();
        RecyclerView blocks = homeSections(main);
        // Passes the section through Gson's JSON tree to set the first banner's link to an address
        // outside the app.
        JsonObject banners = new Gson().toJsonTree(sectionOfType("banners")).getAsJsonObject();
        banners.getAsJsonArray("banners").get(0).getAsJsonObject().addProperty("link", "https://example.org/promo");
        showSections(blocks, new Gson().fromJson(banners, SectionObject.class));

        // The first banner's page is found by its tag, 0.
        find(blocks, ViewPager.class).findViewWithTag(0).performClick();

        Intent tab = nextStarted();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.org/promo", tab.getDataString());
        // CustomTabsIntent always puts EXTRA_SESSION into its intent, so this extra tells a Custom
        // Tab apart from a plain view intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void categoriesSectionShowsItsCollectionsAndOpensOne() throws Exception {
        signIn("home-categories");
        MainActivity main = startMain();
        RecyclerView blocks = homeSections(main);
        // Builds a categories section that has only a content type and a title, then gives it the
        // collections of the main page's collections section.
        SectionObject categories = new Gson().fromJson("{\"content_type\":\"categories\",\"title\":\"Темы\"}", SectionObject.class);
        categories.collections = sectionOfType("collections").collections;
        showSections(blocks, categories);

        // Both the section title and the first collection's title must appear among the list's
        // texts.
        assertTrue(AppHost.texts(blocks).containsAll(Arrays.asList("Темы", "С чего начать")));
        tapFirstItem(blocks.getChildAt(0));
        assertNotNull(waitForPage(main, CollectionPageFragment.class));
    }

    @Test
    public void sectionsWithoutAContentTypeShowTheirOwnersOrEpisodes() throws Exception {
        signIn("home-untyped");
        RecyclerView blocks = homeSections(startMain());
        SectionObject owners = sectionOfType("owners");
        SectionObject episodes = sectionOfType("episodes");
        // With no content type, the adapter must fall back to what each section holds: owners or
        // episodes.
        owners.contentType = null;
        episodes.contentType = null;
        showSections(blocks, owners, episodes);

        // Seeing both first titles shows that each untyped section was drawn from its own list.
        assertTrue(AppHost.texts(blocks).containsAll(Arrays.asList(owners.owners.get(0).getTitle(), episodes.episodes.get(0).getTitle())));
    }

    @Test
    public void infoButtonOfASectionOpensItsInfoSheet() throws Exception {
        signIn("home-info");
        RecyclerView blocks = homeSections(startMain());
        // Only a section with info has the button.
        assertEquals(View.GONE, section(blocks, "Подкасты").findViewById(R.id.infoButton).getVisibility());
        // "Саммари" carries info, so its button must be visible and must open
        // SummaryInfoSheetDialog.
        View info = section(blocks, "Саммари").findViewById(R.id.infoButton);
        assertEquals(View.VISIBLE, info.getVisibility());

        info.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SummaryInfoSheetDialog);
        assertTrue(sheet.isShowing());
    }

    private static RecyclerView.ViewHolder holder(RecyclerView blocks, String title) {
        // Finds the section's view by title and returns the holder RecyclerView has bound to that
        // view.
        return blocks.getChildViewHolder(section(blocks, title));
    }

    private static void assertItems(View widget) {
        // The widget's inner RecyclerView is the one whose items and rows are checked.
        RecyclerView list = find(widget, RecyclerView.class);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertTrue(list.getChildCount() > 0);
    }

    private static SectionObject sectionOfType(String contentType) throws Exception {
        // Fetches the main page on every call and returns the first section whose contentType
        // equals the one given; a section with a null type is simply skipped because contentType
        // is the argument of equals.
        for (SectionObject section : ApiClient.getApi().mainPage(null).execute().body().getSections()) {
            if (contentType.equals(section.contentType)) {
                return section;
            }
        }
        // Fails the test when the main page has no section of that type.
        throw new AssertionError("no " + contentType + " section");
    }

    /** The Home list showing the sections given, in a fresh adapter as the Home tab builds it. */
    private static void showSections(RecyclerView blocks, SectionObject... sections) {
        // A new adapter on each call drops the previous holders, which is how the rebind test
        // takes the carousel and the owners list out of the list.
        SearchSectionsAdapter adapter = new SearchSectionsAdapter(-1);
        blocks.setAdapter(adapter);
        // Arrays.asList gives a fixed-size view of the arguments, so they are copied into an
        // ArrayList before the adapter gets them.
        List<SectionObject> list = new ArrayList<>(Arrays.asList(sections));
        adapter.setSections(list);
        // Waits up to 2000 for one child per section; the result is not asserted, so a slow layout
        // shows up in the caller's own checks.
        AppHost.waitFor(() -> blocks.getChildCount() == list.size(), 2000);
    }
}
