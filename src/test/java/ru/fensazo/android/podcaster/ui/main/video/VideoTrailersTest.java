/*
 * Exercises VideoActivity, which pages through podcast trailers with one VideoFragment per trailer
 * inside VideoMainFragment. Trailers either come from the app, by tapping a tile of the home
 * trailers section or the trailer button of a podcast page and catching the started activity with
 * AppHost.next, or they are handed straight to video() as the JSON list the section passes. The
 * helpers reach into the pager's fragments array and read each page's VideoView through
 * ShadowVideoView, whose state tells START from PAUSE. Follow tests trace a subscribe tap on a
 * trailer to the backend, the subscriptions follows list and the follow icon of the podcast's card
 * on home.
 */
package ru.fensazo.android.podcaster.ui.main.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.StoryTrailerSteps;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.PlayerSteps;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTrailerSectionHolder;
import ru.fensazo.android.podcaster.ui.main.subscription.follows.SubscriptionsFollowsFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;

@RunWith(RobolectricTestRunner.class)
public class VideoTrailersTest {

    @Rule
    public final TestRule process = AppHost.process();

    /** The home page's trailers, as the trailers section holds them. */
    private static List<VideoTrailerObject> homeTrailers() throws Exception {
        // Fetches the home page synchronously and returns the trailer list of the first section
        // whose contentType is videoTrailers; if there is no such section, the test fails.
        for (SectionObject section : ApiClient.getApi().mainPage(null).execute().body().getSections()) {
            if ("videoTrailers".equals(section.contentType)) {
                return section.ownerTrailers;
            }
        }
        throw new AssertionError("no trailers section");
    }

    /** VideoActivity as the trailers section starts it. */
    private static VideoActivity video(String ownerJson, int index) {
        // The extras hold the JSON list under owner and the trailer to open under index, plus
        // tabIndex 0 and doNotOpen false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("owner", ownerJson).putExtra("index", index).putExtra("tabIndex", 0).putExtra("doNotOpen", false);
        // setup() drives the activity to resumed, and the 600 ms run lets the pager create its
        // pages before tests read them.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        AppHost.run(600);
        return activity;
    }

    private static VideoMainFragment pager(VideoActivity activity) {
        // Assumes the pager fragment is the first fragment the activity holds; any other first
        // fragment makes the cast fail.
        return (VideoMainFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static VideoFragment page(VideoActivity activity, int index) {
        // Reads the page straight from the pager's fragments array, so pages beside the shown one
        // are reachable by index.
        return pager(activity).fragments[index];
    }

    private static ShadowVideoView player(VideoFragment page) {
        return shadowOf((VideoView) page.getView().findViewById(R.id.videoContainer));
    }

    @Test
    public void trailersFromHomePlayInTurnAndCloseAfterTheLast() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchTrailerSectionHolder section = StoryTrailerSteps.section(main, SearchTrailerSectionHolder.class);
        ViewPager tiles = section.itemView.findViewById(R.id.trailerList);
        // Tag 0 marks the first trailer tile in the section's pager.
        tiles.findViewWithTag(0).performClick();

        VideoActivity video = AppHost.next(2000);
        AppHost.run(600);
        List<VideoTrailerObject> trailers = pager(video).owners;
        // At least two trailers are needed for the check on the previous page to run.
        assertTrue(trailers.size() > 1);
        for (int i = 0; i < trailers.size(); i++) {
            VideoFragment page = page(video, i);
            assertEquals(trailers.get(i).getTitle(), ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
            // Each page plays its trailer's first video, served from the test backend's base URL.
            assertEquals(trailers.get(i).getVideoTrailers().get(0).getUrl(), player(page).getVideoURIString());
            assertTrue(player(page).getVideoURIString().startsWith(AppHost.backend().getBaseUrl()));
            assertEquals(ShadowVideoView.START, player(page).getCurrentVideoState());
            if (i > 0) {
                // When a page starts, the one before it must be paused.
                assertEquals(ShadowVideoView.PAUSE, player(page(video, i - 1)).getCurrentVideoState());
            }
            assertFalse(video.isFinishing());
            // Firing the completion listener ends the current video and moves on to the next page;
            // once the last trailer ends, the activity must finish.
            player(page).getOnCompletionListener().onCompletion(null);
            AppHost.run(100);
        }
        assertTrue(video.isFinishing());
    }

    @Test
    public void closeButtonAndBackLeaveTheTrailers() throws Exception {
        AppHost.backend();
        String trailers = new Gson().toJson(homeTrailers());

        // Opening at index 1 must land the pager on item 1 and start that page's video; its close
        // button then finishes the activity.
        VideoActivity closed = video(trailers, 1);
        assertEquals(1, ((ViewPager) closed.findViewById(R.id.videoPager)).getCurrentItem());
        assertEquals(ShadowVideoView.START, player(page(closed, 1)).getCurrentVideoState());
        page(closed, 1).getView().findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());

        VideoActivity backed = video(trailers, 0);
        // Back from the first trailer finishes the activity as well.
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
    }

    @Test
    public void trailerWithoutVideoShowsErrorAndCloses() {
        // For a trailer with no video list, the activity shows the unknown-error toast and
        // finishes during start-up.
        VideoActivity video = video("[{\"id\":1,\"owner_id\":101,\"type\":1,\"title\":\"Наука за завтраком\"}]", 0);

        assertEquals(video.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }

    @Test
    public void trailerWithoutATypePlaysWithPodcastCaptionsAndItsListenAndInfoDoNothing() throws Exception {
        AppHost.backend();
        JsonArray trailers = new Gson().toJsonTree(homeTrailers()).getAsJsonArray();
        // Removing type from the first trailer tests the typeless path: the video still starts,
        // the listen caption reads listen_podcasts, and neither listen nor info starts an activity
        // or closes the player.
        trailers.get(0).getAsJsonObject().remove("type");

        VideoActivity video = video(trailers.toString(), 0);
        View page = page(video, 0).getView();
        assertEquals(ShadowVideoView.START, player(page(video, 0)).getCurrentVideoState());
        assertEquals(video.getString(R.string.listen_podcasts), ((TextView) page.findViewById(R.id.episode_listen)).getText().toString());
        page.findViewById(R.id.listen).performClick();
        page.findViewById(R.id.info).performClick();
        AppHost.run(500);
        assertNull(shadowOf(video).getNextStartedActivity());
        assertFalse(video.isFinishing());
    }

    @Test
    public void followFromTrailerOfPodcastPageAndItsListenAndInfoStayThere() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens podcast 101's page, then starts its trailer from that page's trailer button.
        main.openOwner("podcast", "101", null);
        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof ShowPageFragment, 5000));
        AppHost.topPage(main).getView().findViewById(R.id.trailer_button).performClick();
        VideoActivity video = AppHost.next(2000);
        AppHost.run(600);
        View page = page(video, 0).getView();
        TextView caption = page.findViewById(R.id.subscribe_text);
        // The subscribe container is shown with the not-yet-followed caption.
        assertEquals(View.VISIBLE, page.findViewById(R.id.sub_container).getVisibility());
        assertEquals(video.getString(R.string.trailer_subscribe), caption.getText().toString());

        page.findViewById(R.id.subscribe).performClick();

        // The caption switches to trailer_subscribed once the follow goes through, and the backend
        // then reports podcast 101 as followed.
        assertTrue(AppHost.waitFor(() -> video.getString(R.string.trailer_subscribed).equals(caption.getText().toString()), 3000));
        assertTrue(ApiClient.getApi().podcastOwner("podcast", "101", null).execute().body().isFollow());
        // Opened from the podcast's own page, "listen" and "info" stay there.
        page.findViewById(R.id.listen).performClick();
        AppHost.run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        page.findViewById(R.id.info).performClick();
        AppHost.run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void followAndUnfollowFromATrailerReachTheFollowedListAndThePodcastsCard() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchTrailerSectionHolder section = StoryTrailerSteps.section(main, SearchTrailerSectionHolder.class);
        // The card strip fills asynchronously, so the test waits for the card's follow button to
        // appear before keeping it.
        assertTrue(AppHost.waitFor(() -> cardFollow(main, "Наука за завтраком") != null, 5000));
        ImageView card = cardFollow(main, "Наука за завтраком");
        // Visiting the subscriptions tab first creates its follows page, whose list is kept to
        // observe the follow made later from the trailer; home is then shown again to tap the
        // first trailer tile.
        main.findViewById(R.id.navigation_subscription).performClick();
        AppHost.run(300);
        OwnersList followed = AppHost.topPage(main).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SubscriptionsFollowsFragment).findFirst().get().getView().findViewById(R.id.list);
        main.findViewById(R.id.navigation_home).performClick();
        AppHost.run(300);
        ((ViewPager) section.itemView.findViewById(R.id.trailerList)).findViewWithTag(0).performClick();
        VideoActivity video = AppHost.next(2000);
        AppHost.run(600);

        View subscribe = page(video, 0).getView().findViewById(R.id.subscribe);
        // The first tap follows: the followed list gains one podcast and the card's icon becomes
        // ic_follow_check.
        subscribe.performClick();

        assertTrue(AppHost.waitFor(() -> followed.adapter.getRealItemCount() == 1, 3000));
        assertEquals(R.drawable.ic_follow_check, shadowOf(card.getDrawable()).getCreatedFromResId());

        // The second tap unfollows: the list empties and the card shows ic_plus_black again.
        subscribe.performClick();

        assertTrue(AppHost.waitFor(() -> followed.adapter.getRealItemCount() == 0, 3000));
        assertEquals(R.drawable.ic_plus_black, shadowOf(card.getDrawable()).getCreatedFromResId());
    }

    /** The follow button of the podcast's card in a podcasts strip on home. */
    private static ImageView cardFollow(MainActivity main, String title) {
        // Scans every text view under the home blocks that carries the title and keeps the first
        // one inside a list backed by OwnersAdapter. It returns that item's follow button, or null
        // when no such card exists yet, which the caller polls for.
        for (TextView text : PlayerSteps.withText(main.findViewById(R.id.blocks), title)) {
            RecyclerView list = PlayerSteps.list(text);
            if (list != null && list.getAdapter() instanceof OwnersAdapter)
                return list.findContainingItemView(text).findViewById(R.id.follow);
        }
        return null;
    }

    @Test
    public void followWithoutProfileAsksToSignIn() throws Exception {
        AppHost.backend();
        // No sign-in happens here, so subscribe must open AuthActivity with fromMain set to true
        // instead of following.
        VideoActivity video = video(new Gson().toJson(homeTrailers()), 0);

        page(video, 0).getView().findViewById(R.id.subscribe).performClick();

        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromMain", false));
    }

    @Test
    public void listenOpensThePodcastInMainAndPlaysIt() throws Exception {
        StoryTrailerSteps.signIn();
        List<VideoTrailerObject> trailers = homeTrailers();
        // The first home trailer belongs to podcast 101, which the later checks rely on.
        assertEquals(Integer.valueOf(101), trailers.get(0).getOwnerId());
        VideoActivity video = video(new Gson().toJson(trailers), 0);

        // Listen starts MainActivity with podcast 101's show page on top, its owner argument
        // holding the podcast as JSON, and starts playing an episode of that podcast.
        page(video, 0).getView().findViewById(R.id.listen).performClick();

        MainActivity main = AppHost.next(3000);
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().getCurrentPodcast() != null, 5000));
        ShowPageFragment page = (ShowPageFragment) AppHost.topPage(main);
        assertEquals(101, new Gson().fromJson(page.getArguments().getString("owner"), PodcastOwner.class).getId());
        assertEquals(101, PodcastsManager.getInstance().getCurrentPodcast().getOwner_id());
        // The player goes on to fetch the episode's file and set up its media session.
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().getCurrentPodcast().getFile() != null, 5000));
        AppHost.run(1200);
    }

    @Test
    public void episodeTrailerLinkOpensTheEpisodesTrailer() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the trailer of episode 1001; the player's first trailer must carry that episode
        // id.
        main.openTrailer("podcast", "1001", true);
        VideoActivity video = AppHost.next(3000);
        AppHost.run(600);
        assertEquals(Integer.valueOf(1001), pager(video).owners.get(0).getEpisodeId());
    }
}
