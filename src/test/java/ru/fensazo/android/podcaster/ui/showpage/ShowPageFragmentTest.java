/*
 * Tests for the podcast page. They cover the header texts and the expandable description, the
 * authors list and episode rows, and playback from the play button and from a row. They also cover
 * an owner link that starts the first episode, follow and unfollow (including a signed-out user),
 * and the share intent. One test checks that a follow made on a page above leaves this page's
 * button alone. Each test builds its page with PagesSteps.ownerPage from a podcast id and that
 * podcast's episode count (101 with 5, 102 with 3). follows checks follow state against the API as
 * well as on the button label.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

@RunWith(RobolectricTestRunner.class)
public class ShowPageFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void pageShowsOwnerAuthorsAndEpisodesAndExpandsTheDescription() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 102, 3);
        View view = page.getView();
        TextView description = view.findViewById(R.id.description);
        TextView more = view.findViewById(R.id.more_button);

        // The first three texts are the title, the owner link and the subscribe button's add
        // label.
        assertEquals(Arrays.asList("Дела давно минувших дней", "Студия «Эфир»", "Добавить"),
                AppHost.texts(view).subList(0, 3));
        // The more button becomes visible only some time after the page appears, so the test waits
        // for it before checking the collapsed three-line limit.
        assertTrue(AppHost.waitFor(() -> more.getVisibility() == View.VISIBLE, 2000));
        assertEquals(3, description.getMaxLines());
        PagesSteps.tap(more);
        // Expanding lifts the line limit to Integer.MAX_VALUE, and the full description, down to
        // its last sentence and trailing newline, is then in the view.
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertTrue(description.getText().toString().endsWith("раз в две недели.\n"));
        assertEquals("Свернуть", more.getText().toString());
        // A second tap collapses the text back to three lines and restores the original label.
        PagesSteps.tap(more);
        assertEquals(3, description.getMaxLines());
        assertEquals("Подробнее", more.getText().toString());

        RecyclerView authors = view.findViewById(R.id.authors_list);
        assertEquals(Arrays.asList("Мария Волкова", "историк"), AppHost.texts(PagesSteps.row(authors, 0)));
        List<PodcastEpisode> episodes = page.episodesList.adapter.episodes;
        // Row 2 must show the title of adapter entry 2, which ties the visible rows to the
        // adapter's list.
        assertTrue(AppHost.texts(PagesSteps.row(page.episodesList, 2)).contains(episodes.get(2).getTitle()));
        // Every episode on the page must belong to owner 102, so no other podcast's episodes
        // appear in the list.
        for (PodcastEpisode episode : episodes) {
            assertEquals(102, episode.getOwner_id());
        }
    }

    @Test
    public void playButtonPlaysThePageAndATapPlaysThatEpisode() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 101, 5);
        List<PodcastEpisode> episodes = page.episodesList.adapter.episodes;

        PagesSteps.tap(page.getView().findViewById(R.id.play_button));
        // The play button starts episode 0 and queues all five episodes of podcast 101.
        assertEquals(5, PagesSteps.played(episodes.get(0).getId()).podcastPlaylist.podcasts.size());

        PagesSteps.tap(PagesSteps.row(page.episodesList, 2));
        // Tapping row 2 plays that episode, and the playlist is still the whole page of five.
        assertEquals(5, PagesSteps.played(episodes.get(2).getId()).podcastPlaylist.podcasts.size());
    }

    @Test
    public void linkWithPlayStartsTheFirstEpisode() throws Exception {
        ShowPageFragment first = PagesSteps.ownerPage("podcast", 101, 5);
        MainActivity main = (MainActivity) first.getActivity();
        // Opens podcast 102 from podcast 101's page with an empty third argument. The test then
        // expects the new page to start its first episode without any tap.
        main.openOwner("podcast", "102", "");
        // Waits until the top page differs from the first page and has a view, so the cast below
        // gets the newly created page.
        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) != first && AppHost.topPage(main).getView() != null, 3000));
        ShowPageFragment page = (ShowPageFragment) AppHost.topPage(main);

        assertTrue(AppHost.waitFor(() -> page.episodesList.adapter.episodes.size() == 3, 5000));
        PagesSteps.played(page.episodesList.adapter.episodes.get(0).getId());
    }

    @Test
    public void followAndUnfollowToggleTheButtonAndTheUsersFollows() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 101, 5);
        TextView button = page.getView().findViewById(R.id.subscribeButton);

        PagesSteps.tap(button);
        assertTrue(AppHost.waitFor(() -> button.getText().toString().equals("Удалить"), 3000));
        // follows asks the API, so the follow is checked on the server side and not only on the
        // label.
        assertTrue(follows(101));

        PagesSteps.tap(button);
        assertTrue(AppHost.waitFor(() -> button.getText().toString().equals("Добавить"), 3000));
        assertFalse(follows(101));
    }

    @Test
    public void followingAnotherPodcastOnAPageAboveLeavesTheButton() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 101, 5);
        MainActivity main = (MainActivity) page.getActivity();
        PagesSteps.tap(page.getView().findViewById(R.id.owner));
        RecyclerView grid = PagesSteps.page(main, RightholderPageFragment.class).getView().findViewById(R.id.owners);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() >= 2, 3000));
        ImageView follow = PagesSteps.row(grid, 1).findViewById(R.id.follow);

        // Follows podcast 102 from the rights-holder page stacked above podcast 101's page.
        PagesSteps.tap(follow);
        assertTrue(AppHost.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.ic_follow_check, 3000));
        main.onBackPressed();
        AppHost.run(300);

        // After going back, 101's button must still read add, because only 102 was followed.
        assertEquals("Добавить", ((TextView) page.getView().findViewById(R.id.subscribeButton)).getText().toString());
    }

    @Test
    public void followWithoutProfileOpensSignIn() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 101, 5);
        // Clearing the profile after the page has loaded makes the follow tap happen as a
        // signed-out user.
        UserProfile.clear();

        PagesSteps.tap(page.getView().findViewById(R.id.subscribeButton));

        // The sign-in activity is read right after the tap with no wait, so it must start
        // synchronously.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromMain", false));
        // No follow took place, so the label stays on add.
        assertEquals("Добавить", ((TextView) page.getView().findViewById(R.id.subscribeButton)).getText().toString());
    }

    @Test
    public void shareOffersTheServersLinkToThePodcast() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 101, 5);

        PagesSteps.tap(page.getView().findViewById(R.id.shareButton));

        Intent[] started = new Intent[1];
        // The array holds the intent found inside the lambda. getNextStartedActivity consumes it,
        // so it is read only once.
        assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        assertEquals(Intent.ACTION_SEND, started[0].getAction());
        assertEquals("text/plain", started[0].getType());
        // The shared text is the podcast's web address ending in its id, 101.
        assertEquals("https://fensazo.ru/podcast/101", started[0].getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Walks the API's current follows, passing null for all three arguments, and returns true at
     * the first owner with the id. An empty list gives false. execute runs the request
     * synchronously on the test thread.
     */
    private static boolean follows(long ownerId) throws Exception {
        for (PodcastOwner owner : ApiClient.getApi().following(null, null, null).execute().body()) {
            if (owner.getId() == ownerId) {
                return true;
            }
        }
        return false;
    }
}
