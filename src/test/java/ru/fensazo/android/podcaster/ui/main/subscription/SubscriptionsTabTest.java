/*
 * Drives the main activity's subscriptions tab through Robolectric; its pager holds the feed,
 * follows, history and downloads pages. Each test starts from an anonymous profile and may seed
 * backend state through ApiClient calls before MainActivity is built. It then reaches a page with
 * page(): switch to the tab, wait for SubscriptionsMainFragment on top, tap the page title and
 * pick the page fragment out of the tab's child fragments. Lists fill asynchronously, so
 * assertions poll adapters through AppHost.waitFor with a timeout. Connectivity is switched with
 * ProfileSteps.online, and tearDown switches it back on after every test.
 */
package ru.fensazo.android.podcaster.ui.main.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes.SectionEpisodesList;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.ProfileSteps;
import ru.fensazo.android.podcaster.ui.main.subscription.downloads.SubscriptionsDownloadsFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.feed.SubscriptionsFeedFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.follows.SubscriptionsFollowsFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.history.SubscriptionsHistoryFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.main.SubscriptionsMainFragment;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.ListenStatisticObject;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.storage.FileCache;

/** The "my content" tab: feed, followed podcasts, history and downloads. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTabTest {

    @Rule
    public final TestRule process = AppHost.process();

    @After
    public void tearDown() {
        // Restoring connectivity here means a test that ends offline, as the download test does,
        // does not leave that state behind.
        ProfileSteps.online(true);
    }

    /** Main on the "my content" tab, showing the page with the title. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type, String title) {
        // Every call re-selects the tab first, which lets one test open several pages in a row, as
        // the empty-text test does.
        ProfileSteps.tab(main, R.id.navigation_subscription);
        SubscriptionsMainFragment tab = ProfileSteps.waitTop(main, SubscriptionsMainFragment.class);
        ProfileSteps.click(tab.getView(), title);
        // The 200 ms run after the title tap gives the pager time to attach the page before it is
        // looked up.
        AppHost.run(200);
        return pageOf(tab, type);
    }

    /** A page the pager holds, shown or beside the shown one. */
    private static <T extends Fragment> T pageOf(Fragment tab, Class<T> type) {
        // Searches all children of the tab, not just the shown page, so a neighbour the pager
        // keeps alive can be reached too; the follows test uses this to watch the feed page while
        // the follows page is shown.
        for (Fragment page : tab.getChildFragmentManager().getFragments())
            if (type.isInstance(page))
                return type.cast(page);
        // Failing here names the missing page type, so the caller never receives null.
        throw new AssertionError(type.getSimpleName() + " not held");
    }

    private static boolean shows(View page, int textId) {
        // The view is found by its displayed text, resolved from the string resource, so a missing
        // view gives false rather than an exception, and a present one counts only when VISIBLE.
        View text = AppHost.find(page, page.getResources().getString(textId));
        return text != null && text.getVisibility() == View.VISIBLE;
    }

    private static long playing() {
        PodcastEpisode current = PodcastsManager.getInstance().getCurrentPodcast();
        // Returns -1 when nothing plays, a value no episode id in these tests takes, so waits such
        // as playing() == first stay false until playback starts.
        return current == null ? -1 : current.getId();
    }

    @Test
    public void feedListsEpisodesOfFollowedPodcastsTapPlaysDetailsOpensEpisode() {
        ProfileSteps.anonymous();
        // Podcast 101 is followed before MainActivity is built, so its episodes are already there
        // when the feed first loads.
        ProfileSteps.call(ApiClient.getApi().podcastEpisodeFollow("podcast", "101"));
        MainActivity main = ProfileSteps.main();

        SubscriptionsFeedFragment feed = page(main, SubscriptionsFeedFragment.class, "Лента");
        SectionEpisodesList list = feed.getView().findViewById(R.id.list);
        assertTrue(AppHost.waitFor(() -> !list.adapter.episodes.isEmpty(), 3000));
        // Every feed entry must belong to the followed podcast 101.
        for (PodcastEpisode episode : list.adapter.episodes)
            assertEquals(101, episode.getOwner_id());
        assertFalse(shows(feed.getView(), R.string.empty_title_feed));

        // Row 1 of the list is expected to hold the adapter's first episode, so tapping it must
        // make that episode the current one.
        long first = list.adapter.episodes.get(0).getId();
        ProfileSteps.tap(ProfileSteps.row(list, 1));
        assertTrue(AppHost.waitFor(() -> playing() == first, 3000));

        // The details button inside the same row opens the episode's info page on top of main.
        ProfileSteps.tap(ProfileSteps.row(list, 1).findViewById(R.id.details));
        ProfileSteps.waitTop(main, PodcastInfoFragment.class);
    }

    @Test
    public void followedPodcastsGridAndFeedFollowChangesMadeElsewhere() {
        ProfileSteps.anonymous();
        ProfileSteps.call(ApiClient.getApi().podcastEpisodeFollow("podcast", "101"));
        MainActivity main = ProfileSteps.main();

        SubscriptionsFollowsFragment follows = page(main, SubscriptionsFollowsFragment.class, "Добавленное");
        OwnersList grid = follows.getView().findViewById(R.id.list);
        // The feed page is reached through the tab so one subscribe change can be checked against
        // both lists at once.
        SectionEpisodesList feed = pageOf(follows.getParentFragment(), SubscriptionsFeedFragment.class).getView().findViewById(R.id.list);
        // Waits until both lists have loaded: one followed podcast in the grid and its episodes in
        // the feed.
        assertTrue(AppHost.waitFor(() -> grid.adapter.getRealItemCount() == 1 && !feed.adapter.episodes.isEmpty(), 3000));
        ProfileSteps.tap(ProfileSteps.row(grid, 0));
        ShowPageFragment show = ProfileSteps.waitTop(main, ShowPageFragment.class);
        // The show page gets 500 ms to load before its subscribe button is tapped.
        AppHost.run(500);

        // The podcast is already followed, so this first tap unfollows it; the grid and the feed
        // must both empty, and the follows page switches to its empty text.
        ProfileSteps.tap(show.getView().findViewById(R.id.subscribeButton));
        assertTrue(AppHost.waitFor(() -> grid.adapter.getRealItemCount() == 0 && feed.adapter.episodes.isEmpty(), 3000));
        assertTrue(shows(follows.getView(), R.string.empty_title_follows));

        // A second tap follows again, refilling both lists and hiding the empty text.
        ProfileSteps.tap(show.getView().findViewById(R.id.subscribeButton));
        assertTrue(AppHost.waitFor(() -> grid.adapter.getRealItemCount() == 1 && !feed.adapter.episodes.isEmpty(), 3000));
        assertFalse(shows(follows.getView(), R.string.empty_title_follows));
    }

    @Test
    public void historyListsListenedEpisodesAndTapPlays() {
        ProfileSteps.anonymous();
        // Sending an audioStart statistic for episode 1002 is what places it in the listening
        // history.
        ProfileSteps.call(ApiClient.getApi().statisticSend(Collections.singletonList(
                new ListenStatisticObject("audioStart", System.currentTimeMillis(), 1002, 1, false))));
        MainActivity main = ProfileSteps.main();

        SubscriptionsHistoryFragment history = page(main, SubscriptionsHistoryFragment.class, "История");
        SectionEpisodesList list = history.getView().findViewById(R.id.list);
        // Exactly one history entry is expected, the episode just reported.
        assertTrue(AppHost.waitFor(() -> list.adapter.episodes.size() == 1, 3000));
        assertEquals(1002, list.adapter.episodes.get(0).getId());

        ProfileSteps.tap(ProfileSteps.row(list, 1));
        assertTrue(AppHost.waitFor(() -> playing() == 1002, 3000));
    }

    @Test
    public void newUserSeesEachPagesEmptyText() {
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();

        // With nothing seeded, each page opened through page() must show its own empty-title text.
        View feed = page(main, SubscriptionsFeedFragment.class, "Лента").getView();
        assertTrue(AppHost.waitFor(() -> shows(feed, R.string.empty_title_feed), 3000));
        View follows = page(main, SubscriptionsFollowsFragment.class, "Добавленное").getView();
        assertTrue(AppHost.waitFor(() -> shows(follows, R.string.empty_title_follows), 3000));
        View history = page(main, SubscriptionsHistoryFragment.class, "История").getView();
        assertTrue(AppHost.waitFor(() -> shows(history, R.string.empty_title_history), 3000));
        View downloads = page(main, SubscriptionsDownloadsFragment.class, "Загрузки").getView();
        assertTrue(AppHost.waitFor(() -> shows(downloads, R.string.empty_title_downloads), 3000));
    }

    @Test
    public void downloadedFreeEpisodePlaysOfflineWithoutSubscriptionAndItsDetailsNeedConnection() {
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();
        // The downloads page is opened before the download starts, so its list must pick up the
        // new episode on its own; the wait allows 10 seconds.
        SubscriptionsDownloadsFragment downloads = page(main, SubscriptionsDownloadsFragment.class, "Загрузки");
        SectionEpisodesList list = downloads.getView().findViewById(R.id.list);

        PodcastEpisode episode = ProfileSteps.call(ApiClient.getApi().podcastEpisode("podcast", "1001", null));
        Downloader.getInstance().downloadPodcastObject(episode, null, null, main);
        assertTrue(AppHost.waitFor(() -> list.adapter.episodes.size() == 1, 10000));

        PodcastEpisode stored = list.adapter.episodes.get(0);
        // The stored file is located with the same cropped audio URL, audio_episodes_media folder
        // and local id of the listed episode.
        File file = FileCache.INSTANCE.getStoredFile(main, Downloader.cropUrl(stored.getAudioFile().getUrl()),
                "audio_episodes_media", stored.getLocalId());
        // Registers the file with ShadowMediaPlayer as 60000 ms long with no preparation delay, so
        // Robolectric's media player can prepare it for playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // Offline, the details button must refuse with the no-internet toast, while tapping the
        // row still plays the downloaded episode 1001.
        ProfileSteps.online(false);
        ProfileSteps.tap(ProfileSteps.row(list, 0).findViewById(R.id.details));
        assertEquals(main.getString(R.string.no_intennet), ShadowToast.getTextOfLatestToast());
        ProfileSteps.tap(ProfileSteps.row(list, 0));
        assertTrue(AppHost.waitFor(() -> playing() == 1001 && PodcastsManager.getInstance().isPlaying(), 3000));
    }

    @Test
    public void offlineStartOpensDownloadsAndRefreshRestartsOnlyWhenBackOnline() {
        ProfileSteps.anonymous();
        // Connectivity is cut before MainActivity is built, so its start-up runs offline.
        ProfileSteps.online(false);
        MainActivity main = ProfileSteps.main();
        SubscriptionsMainFragment tab = ProfileSteps.waitTop(main, SubscriptionsMainFragment.class);
        androidx.viewpager.widget.ViewPager pager = tab.getView().findViewById(R.id.contentPager);
        // An offline start selects pager item 3, the downloads page.
        assertEquals(3, pager.getCurrentItem());

        View feed = page(main, SubscriptionsFeedFragment.class, "Лента").getView();
        View refresh = feed.findViewById(R.id.refresh);
        // The feed page shows its no-connection layout; tapping refresh while still offline only
        // shows the toast and keeps the activity alive.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.no_connection_layout).getVisibility());
        ProfileSteps.tap(refresh);
        assertEquals(main.getString(R.string.no_intennet), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Once online, refresh finishes this MainActivity and starts a new one, which Robolectric
        // records as the application's next started activity.
        ProfileSteps.online(true);
        ProfileSteps.tap(refresh);
        assertTrue(main.isFinishing());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
    }
}
