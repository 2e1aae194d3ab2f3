/*
 * Tests the episode info page, PodcastInfoFragment, inside MainActivity: its description, play
 * label and remaining time, the premium purchase sheet, the owner link, star rating, reviews, quiz
 * and offline behaviour. Most tests build the page through PagesSteps.episodePage from a content
 * type, an owner id, a number matching the list sizes the tests check, and an episode id. They tap
 * views with PagesSteps.tap and poll through AppHost.waitFor, since the page fills in
 * asynchronously. Several tests step back to the owner's ShowPageFragment with onBackPressed and
 * open another episode's details from its list within the same activity.
 */
package ru.fensazo.android.podcaster.ui.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribeScreenSheetDialog;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisodeRepository;

@RunWith(RobolectricTestRunner.class)
public class PodcastInfoFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void pageShowsTheDescriptionAndPlaysTheEpisodeWithItsPodcast() throws Exception {
        View view = PagesSteps.episodePage("podcast", 101, 5, 1001).getView();
        TextView description = view.findViewById(R.id.description);

        assertTrue(AppHost.waitFor(() -> description.getText().toString()
                .equals("Разговор о том, как устроены чёрные дыры и как их фотографируют."), 3000));
        // A free episode hides the play icon, offers the listen label and shows one minute left.
        assertEquals(View.GONE, view.findViewById(R.id.play).getVisibility());
        assertEquals("Слушать", text(view, R.id.play_text));
        assertEquals("1 мин", text(view, R.id.left_time));

        PagesSteps.tap(view.findViewById(R.id.play_time_container));
        // Playing from the page queues the whole podcast: the playlist holds 5 episodes, the same
        // 5 passed to episodePage.
        assertEquals(5, PagesSteps.played(1001).podcastPlaylist.podcasts.size());
    }

    @Test
    public void playLabelFollowsAPauseInTheMiniBar() throws Exception {
        PodcastInfoFragment info = PagesSteps.episodePage("podcast", 101, 5, 1001);
        View view = info.getView();
        PagesSteps.tap(view.findViewById(R.id.play_time_container));
        PagesSteps.played(1001);
        // The label turns to the playing label once the episode starts; the 2-second run lets
        // playback settle before the pause.
        assertTrue(AppHost.waitFor(() -> text(view, R.id.play_text).equals("Играет"), 3000));
        AppHost.run(2000);

        // Pausing from the mini player's play button, outside this page, must still turn this
        // page's label into the continue label.
        PagesSteps.tap(info.getActivity().findViewById(R.id.media_player).findViewById(R.id.play_button));

        assertEquals("Продолжить", text(view, R.id.play_text));
    }

    @Test
    public void premiumEpisodeOffersThePurchaseSheetUntilSubscribed() throws Exception {
        // Episode 1021 of podcast 103 is premium: play stays visible and the label offers a
        // subscription.
        View view = PagesSteps.episodePage("podcast", 103, 2, 1021).getView();

        assertEquals(View.VISIBLE, view.findViewById(R.id.play).getVisibility());
        assertEquals("Оформить подписку и слушать", text(view, R.id.play_text));
        PagesSteps.tap(view.findViewById(R.id.play_time_container));
        // Tapping play opens SubscribeScreenSheetDialog and plays nothing.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SubscribeScreenSheetDialog && sheet.isShowing());
        assertNull(PodcastsManager.getInstance().getCurrentPodcast());
        sheet.dismiss();

        // After subscribing, the same tap plays 1021 and opens no new sheet, so the latest dialog
        // is still the dismissed one.
        PagesSteps.subscribe();
        PagesSteps.tap(view.findViewById(R.id.play_time_container));
        PagesSteps.played(1021);
        assertTrue(ShadowDialog.getLatestDialog() == sheet);
    }

    @Test
    public void ownerLinkOpensThePodcastPageOnceWithinTwoSeconds() throws Exception {
        PodcastInfoFragment info = PagesSteps.episodePage("lecture", 202, 2, 2011);
        MainActivity main = (MainActivity) info.getActivity();
        View owner = info.getView().findViewById(R.id.owner);

        // Two taps 300 ms apart fall inside the two-second window, so only one of them may open a
        // page.
        PagesSteps.tap(owner);
        AppHost.run(300);
        PagesSteps.tap(owner);
        ShowPageFragment page = PagesSteps.page(main, ShowPageFragment.class);
        AppHost.run(300);

        int pages = 0;
        // Exactly two show pages may be held after both taps; a page opened by the repeated tap
        // would raise the count.
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            pages += f instanceof ShowPageFragment ? 1 : 0;
        }
        assertEquals(2, pages);
        assertEquals("Искусство XX века", text(page.getView(), R.id.title));
        EpisodesList episodes = page.getView().findViewById(R.id.episodes_list);
        // The opened page is lecture 202's, with its title and its 2 episodes.
        assertTrue(AppHost.waitFor(() -> episodes.adapter.episodes.size() == 2, 3000));
    }

    @Test
    public void timeLeftAndListenedFollowTheSavedPosition() throws Exception {
        PodcastEpisodeRepository times = PodcastsManager.getInstance().episodeRepository;
        // Saves positions for episodes 1002 and 1003, then waits until reads return them, before
        // the page loads.
        times.saveEpisodeTimes("1_1002", 20, 20);
        times.saveEpisodeTimes("1_1003", 48, 48);
        assertTrue(AppHost.waitFor(() -> times.getEpisodeTime("1_1002") == 20 && times.getEpisodeTime("1_1003") == 48, 3000));

        PodcastInfoFragment info = PagesSteps.episodePage("podcast", 101, 5, 1002);
        MainActivity main = (MainActivity) info.getActivity();
        View view = info.getView();
        // With position 20 saved, episode 1002 shows 25 seconds left and the continue label.
        assertEquals("Осталось 25 сек", text(view, R.id.left_time));
        assertEquals("Продолжить", text(view, R.id.play_text));

        main.onBackPressed();
        AppHost.run(300);
        EpisodesList list = PagesSteps.page(main, ShowPageFragment.class).getView().findViewById(R.id.episodes_list);
        PagesSteps.tap(PagesSteps.row(list, PagesSteps.position(list.adapter.episodes, 1003)).findViewById(R.id.details));
        AppHost.run(300);
        // With position 48 saved, episode 1003's page reports it as listened instead of showing a
        // time left.
        assertEquals("Прослушано", text(PagesSteps.page(main, PodcastInfoFragment.class).getView(), R.id.left_time));
    }

    @Test
    public void starsSendTheRatingAndShowTheNewAverage() throws Exception {
        View view = PagesSteps.episodePage("podcast", 101, 5, 1005).getView();
        View stars = view.findViewById(R.id.customStars);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rating_container).getVisibility());

        // Touches at 3.5 fifths of the width past the left padding, inside the fourth star: with a
        // 500-pixel width and no padding that is x = 350, within the fourth 100-pixel star
        // spanning 300 to 400.
        float x = stars.getPaddingLeft() + 3.5f * stars.getWidth() / 5;
        long now = SystemClock.uptimeMillis();
        // A down event and an up 50 ms later make a tap at that point.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));

        // A one-element array lets the polling lambda keep the last fetched episode for use after
        // the wait.
        PodcastEpisode[] rated = new PodcastEpisode[1];
        assertTrue(AppHost.waitFor(() -> {
            try {
                rated[0] = ApiClient.getApi().podcastEpisode("podcast", "1005", null).execute().body();
            } catch (java.io.IOException e) {
                // The lambda cannot throw the checked IOException, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return rated[0].getStarRatingUser() == 4;
        }, 3000));
        // The average label must match the backend's new average formatted to two decimals in the
        // default locale.
        String average = String.format("%.2f", rated[0].getStarRatingAverage());
        assertTrue(AppHost.waitFor(() -> text(view, R.id.total_rating).equals(average), 3000));
        assertEquals(View.VISIBLE, view.findViewById(R.id.total_rating).getVisibility());
    }

    @Test
    public void pageShowsThreeReviewsAndTheReviewsPageShowsAll() throws Exception {
        PagesSteps.signIn();
        // Episode 1012 gets one review and 1013 four more, on top of whatever the backend already
        // holds; all is 1013's full count as the API returns it.
        ApiClient.getApi().episodeReview("podcast", "1012", "Ольга", "Интересно", 5).execute();
        for (int i = 1; i <= 4; i++) {
            ApiClient.getApi().episodeReview("podcast", "1013", "Слушатель " + i, "Отзыв " + i, 4).execute();
        }
        int all = ApiClient.getApi().episodeReviews("podcast", "1013", null, 100, null).execute().body().size();

        PodcastInfoFragment first = PagesSteps.episodePage("podcast", 102, 3, 1012);
        MainActivity main = (MainActivity) first.getActivity();
        View one = first.getView();
        RecyclerView oneList = one.findViewById(R.id.reviews);
        assertTrue(AppHost.waitFor(() -> oneList.getAdapter() != null, 3000));
        // With a single review, its text shows and the all-reviews link stays hidden.
        assertTrue(AppHost.texts(PagesSteps.row(oneList, 0)).contains("Интересно"));
        assertEquals(View.GONE, one.findViewById(R.id.all_reviews).getVisibility());

        main.onBackPressed();
        AppHost.run(300);
        EpisodesList episodes = PagesSteps.page(main, ShowPageFragment.class).getView().findViewById(R.id.episodes_list);
        PagesSteps.tap(PagesSteps.row(episodes, PagesSteps.position(episodes.adapter.episodes, 1013)).findViewById(R.id.details));
        View four = PagesSteps.page(main, PodcastInfoFragment.class).getView();
        RecyclerView fourList = four.findViewById(R.id.reviews);
        assertTrue(AppHost.waitFor(() -> fourList.getAdapter() != null, 3000));
        // Episode 1013's page shows only three reviews, with the latest listener's first, and
        // reveals the all-reviews link.
        assertEquals(3, fourList.getAdapter().getItemCount());
        assertTrue(AppHost.texts(PagesSteps.row(fourList, 0)).contains("Слушатель 4"));
        assertEquals(View.VISIBLE, four.findViewById(R.id.all_reviews).getVisibility());

        PagesSteps.tap(four.findViewById(R.id.all_reviews));
        PodcastReviewsFragment reviews = PagesSteps.page(main, PodcastReviewsFragment.class);
        RecyclerView allList = reviews.getView().findViewById(R.id.reviews);
        assertTrue(AppHost.waitFor(() -> allList.getAdapter() != null, 3000));
        // The reviews page lists every review, including text that no review written in this test
        // carries.
        assertEquals(all, allList.getAdapter().getItemCount());
        assertTrue(AppHost.texts(reviews.getView()).contains("Чайные клиперы"));
    }

    @Test
    public void quizOpensAsAStory() throws Exception {
        View view = PagesSteps.episodePage("podcast", 101, 5, 1004).getView();

        // Tapping the test container opens the quiz as a dialog whose views carry the question
        // text.
        PagesSteps.tap(view.findViewById(R.id.test_container));

        Dialog reader = ShadowDialog.getLatestDialog();
        assertTrue(reader != null && reader.isShowing());
        assertTrue(AppHost.texts(reader.getWindow().getDecorView()).contains("Сколько часов сна нужно взрослому? 5, 7–9 или 12?"));
    }

    @Test
    public void offlinePageHidesReviewsAndRatingAndRefusesShareAndQuiz() throws Exception {
        ShowPageFragment owner = PagesSteps.ownerPage("podcast", 101, 5);
        MainActivity main = (MainActivity) owner.getActivity();
        EpisodesList list = owner.getView().findViewById(R.id.episodes_list);
        // The card of episode 1004 is found while still online; connectivity is cut before its
        // details open.
        View card = PagesSteps.row(list, PagesSteps.position(list.adapter.episodes, 1004));
        PagesSteps.offline();

        PagesSteps.tap(card.findViewById(R.id.details));
        View view = PagesSteps.page(main, PodcastInfoFragment.class).getView();
        // Offline, the rating and reviews sections are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.rating_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.reviewsContainer).getVisibility());

        PagesSteps.tap(view.findViewById(R.id.shareButton));
        assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
        // Resetting toasts keeps the share toast from satisfying the quiz check.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        PagesSteps.tap(view.findViewById(R.id.test_container));
        assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
        AppHost.run(300);
        // The quiz tap opens no dialog and starts no activity; the latest dialog stays the one
        // from before the tap.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String text(View page, int id) {
        // Casts the found view to TextView, so an id of any other view type fails the test with a
        // cast error.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
