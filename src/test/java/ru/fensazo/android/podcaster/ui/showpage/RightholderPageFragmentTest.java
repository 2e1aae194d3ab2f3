/*
 * Follows the rights-holder link on podcast 101's page. The link is tapped twice, with 300 ms
 * between taps, and exactly one rights-holder page must end up among the current fragment's
 * children. The test then waits for the owners grid to fill and checks the title and its first two
 * podcasts. It follows the second podcast, id 102, and confirms the follow through the API.
 * Finally it opens that podcast's page and checks that the page loads three episodes and that its
 * subscribe button shows the followed state.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class RightholderPageFragmentTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void rightsholderLinkOpensItsPodcastsOnceWhereOneIsFollowedAndOpened() throws Exception {
        ShowPageFragment page = PagesSteps.ownerPage("podcast", 101, 5);
        MainActivity main = (MainActivity) page.getActivity();
        View link = page.getView().findViewById(R.id.owner);

        PagesSteps.tap(link);
        AppHost.run(300);
        // The second tap on the same link must not push another rights-holder page; the count
        // below checks this.
        PagesSteps.tap(link);
        RightholderPageFragment rightholder = PagesSteps.page(main, RightholderPageFragment.class);
        AppHost.run(300);
        int opened = 0;
        // Counts the child fragments of the current top fragment. Exactly one of them may be a
        // RightholderPageFragment.
        for (Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            opened += f instanceof RightholderPageFragment ? 1 : 0;
        }
        assertEquals(1, opened);

        RecyclerView grid = rightholder.getView().findViewById(R.id.owners);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() >= 2, 3000));
        assertEquals("Студия «Эфир»", ((TextView) rightholder.getView().findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(AppHost.texts(PagesSteps.row(grid, 0)).contains("Наука за завтраком"));
        assertTrue(AppHost.texts(PagesSteps.row(grid, 1)).contains("Дела давно минувших дней"));

        ImageView follow = PagesSteps.row(grid, 1).findViewById(R.id.follow);
        PagesSteps.tap(follow);
        // The icon is checked by the drawable resource it was created from. It switches to the
        // check mark only after the follow completes, hence the wait.
        assertTrue(AppHost.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.ic_follow_check, 3000));
        // The follow is also read straight from the API, where the first followed podcast must be
        // 102.
        assertTrue(ApiClient.getApi().following(null, null, null).execute().body().get(0).getId() == 102);

        PagesSteps.tap(PagesSteps.row(grid, 1));
        ShowPageFragment second = PagesSteps.page(main, ShowPageFragment.class);
        // Podcast 102 has three episodes in this data, so reaching three shows that the page has
        // finished loading.
        assertTrue(AppHost.waitFor(() -> second.episodesList.adapter.episodes.size() == 3, 3000));
        assertEquals(102, second.ownerObject.getId());
        // The new page shows the remove label because podcast 102 was followed a few steps
        // earlier.
        assertEquals("Удалить", ((TextView) second.getView().findViewById(R.id.subscribeButton)).getText().toString());
    }
}
