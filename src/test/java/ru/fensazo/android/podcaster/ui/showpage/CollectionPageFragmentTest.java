/*
 * Drives the collection page reached from podcast 101's page. The first test checks the page's
 * first two texts and that the episodes are listed in the order 1001, 2001, 3001, 4001. It then
 * checks that both the play button and a row tap start playback with all four episodes in the
 * playlist. The second test goes from a row's details button to the episode page and checks that
 * playing there keeps the same four-episode playlist. Both tests begin with the collection helper,
 * which returns the page only after all four episodes have loaded.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

@RunWith(RobolectricTestRunner.class)
public class CollectionPageFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void collectionPageListsItsEpisodesAndPlaysThemFromTheFirst() throws Exception {
        MainActivity main = (MainActivity) PagesSteps.ownerPage("podcast", 101, 5).getActivity();
        CollectionPageFragment page = collection(main);

        // Only the first two texts of the page are compared; subList(0, 2) ignores whatever the
        // page shows below the header.
        assertEquals(Arrays.asList("С чего начать", "Лучшее для первого знакомства"), AppHost.texts(page.getView()).subList(0, 2));
        List<Long> ids = new ArrayList<>();
        for (PodcastEpisode episode : page.episodesList.adapter.episodes) {
            ids.add(episode.getId());
        }
        assertEquals(Arrays.asList(1001L, 2001L, 3001L, 4001L), ids);

        // The play button starts the first episode, 1001, and the playlist still holds all four,
        // so the collection is queued as a whole.
        PagesSteps.tap(page.getView().findViewById(R.id.button_play));
        assertEquals(4, PagesSteps.played(1001).podcastPlaylist.podcasts.size());

        // Row index 2 is the third episode, 3001. The playlist size stays 4, so starting in the
        // middle still queues the whole collection.
        PagesSteps.tap(PagesSteps.row(page.episodesList, 2));
        assertEquals(4, PagesSteps.played(3001).podcastPlaylist.podcasts.size());
    }

    @Test
    public void detailsOpenTheEpisodePageThatPlaysWithinTheCollection() throws Exception {
        MainActivity main = (MainActivity) PagesSteps.ownerPage("podcast", 101, 5).getActivity();
        CollectionPageFragment page = collection(main);

        // Row index 3 is episode 4001, the one whose playback is checked after the episode page
        // opens.
        PagesSteps.tap(PagesSteps.row(page.episodesList, 3).findViewById(R.id.details));
        PodcastInfoFragment info = PagesSteps.page(main, PodcastInfoFragment.class);
        View view = info.getView();
        assertTrue(AppHost.texts(view).contains("Думай медленно"));

        PagesSteps.tap(view.findViewById(R.id.play_time_container));
        assertEquals(4, PagesSteps.played(4001).podcastPlaylist.podcasts.size());
    }

    private static CollectionPageFragment collection(MainActivity main) {
        main.openCollection("1");
        CollectionPageFragment page = PagesSteps.page(main, CollectionPageFragment.class);
        // The episodes arrive after the page is shown. Without this wait the adapter could still
        // be empty, and the order and size checks in the tests would fail.
        assertTrue(AppHost.waitFor(() -> page.episodesList.adapter.episodes.size() == 4, 5000));
        return page;
    }
}
