/*
 * Tests the stories row in the main screen's search section and the story reader dialog. The
 * private helpers find the row, read tile titles, locate a tile by its text, read a tile's unread
 * mark, and check whether the reader shows a given text. The tests cover tile order and unread
 * marks, cover colours and caption contrast, the favourites tile, and opening a story from a link.
 * They also cover a link inside a story, and pending links that wait for the onboarding stories or
 * apply a promo code first. Every test signs in through StoryTrailerSteps; onboardingSeen marks
 * the onboarding stories as already opened for that profile.
 */
package ru.fensazo.android.podcaster.ui.stories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.inappstory.sdk.stories.ui.list.StoriesList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.StoryTrailerSteps;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchStoriesSectionHolder;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.AppRouter;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Rule
    public final TestRule process = AppHost.process();

    private static StoriesList storiesRow(MainActivity main) {
        // The row is the stories view inside the search section's stories holder. Running 100 ms
        // afterwards lets its tiles get laid out before they are read.
        StoriesList row = StoryTrailerSteps.section(main, SearchStoriesSectionHolder.class).itemView.findViewById(R.id.stories);
        AppHost.run(100);
        return row;
    }

    private static List<String> titles(StoriesList list) {
        List<String> titles = new ArrayList<>();
        // Only the list's current children are read, in child order, and only the title view of
        // each tile.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.addAll(AppHost.texts(list.getChildAt(i).findViewById(R.id.title)));
        }
        return titles;
    }

    private static View tile(StoriesList list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first child whose subtree contains the text; if no child matches, the
            // AssertionError fails the test and names the title.
            if (AppHost.find(list.getChildAt(i), title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static boolean unread(StoriesList list, String title) {
        // A tile counts as unread while its background view is visible.
        return tile(list, title).findViewById(R.id.background).getVisibility() == View.VISIBLE;
    }

    private static View readerShowing(String title) {
        // Null when no reader exists, or when the reader's window contains no view with that text.
        View reader = StoryTrailerSteps.reader() == null ? null : StoryTrailerSteps.reader().getWindow().getDecorView();
        return reader == null ? null : AppHost.find(reader, title);
    }

    /** A user who has already been through the onboarding stories. */
    private static void onboardingSeen(UserProfile profile) {
        // Sets the "1.opened" flag in the preferences file named after the profile id. commit
        // writes synchronously, so the flag is stored before MainActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("inappstory_stories_" + profile.getId(), Context.MODE_PRIVATE)
                .edit().putBoolean("1.opened", true).commit();
    }

    private static long shownOwner(MainActivity main) {
        // The top page's "owner" argument holds JSON; it is parsed as a PodcastOwner and its id is
        // returned.
        return new Gson().fromJson(AppHost.topPage(main).getArguments().getString("owner"), PodcastOwner.class).getId();
    }

    @Test
    public void storiesRowShowsTheStoriesAndOpensTheReader() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoriesList row = storiesRow(main);

        // Three stories come first, then the favourites tile, whose title comes from a string
        // resource.
        assertEquals(Arrays.asList("Новые выпуски недели", "Лекция дня", "Как искать", main.getString(R.string.nar_favTitle)), titles(row));
        assertFalse(unread(row, "Лекция дня"));
        assertTrue(unread(row, "Как искать"));

        // Opening the unread story shows the reader on it; closing the reader then clears the
        // tile's unread mark.
        tile(row, "Как искать").performClick();
        assertNotNull(readerShowing("Как искать"));
        StoryTrailerSteps.closeReader();
        AppHost.run(100);

        assertNull(StoryTrailerSteps.reader());
        assertFalse(unread(row, "Как искать"));
    }

    @Test
    public void storyTilesShowAColouredCoverAndADarkCaption() throws Exception {
        StoryTrailerSteps.signIn();
        StoriesList row = storiesRow(Robolectric.buildActivity(MainActivity.class).setup().get());

        for (String title : Arrays.asList("Новые выпуски недели", "Лекция дня", "Как искать")) {
            View tile = tile(row, title);
            // Each cover must be a plain ColorDrawable background; the title is the assertion
            // message, so a failure names the tile.
            assertTrue(title, tile.findViewById(R.id.image).getBackground() instanceof ColorDrawable);
            int caption = ((TextView) tile.findViewById(R.id.title)).getCurrentTextColor();
            // calculateContrast gives the luminance contrast ratio of two colours, and 4.5 is the
            // WCAG AA minimum for normal text, so the caption must read well on white.
            assertTrue(title, ColorUtils.calculateContrast(caption, Color.WHITE) >= 4.5);
        }
    }

    @Test
    public void favouritesTileListsTheFavouriteStories() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoriesList row = storiesRow(main);
        tile(row, "Новые выпуски недели").performClick();
        // The story is marked as a favourite from inside the reader by tapping the view with that
        // text.
        StoryTrailerSteps.click(StoryTrailerSteps.reader().getWindow().getDecorView(), "В избранном");
        StoryTrailerSteps.closeReader();
        AppHost.run(100);

        tile(row, main.getString(R.string.nar_favTitle)).performClick();

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof FavoriteListFragment, 3000));
        View page = AppHost.topPage(main).getView();
        StoriesList favourites = page.findViewById(R.id.narrativesList);
        AppHost.run(100);
        // The favourites page must list exactly one story, and must show the favourites title
        // somewhere on the page.
        assertEquals(Arrays.asList("Лекция дня"), titles(favourites));
        assertNotNull(AppHost.find(page, main.getString(R.string.nar_favTitle)));
    }

    @Test
    public void storyLinkOpensTheReaderOnThatStory() throws Exception {
        onboardingSeen(StoryTrailerSteps.signIn());
        // parseLink stores the link before any activity exists; the main screen opens it once it
        // is set up.
        assertTrue(AppRouter.getInstance().parseLink("https://fensazo.ru/ns/3"));

        Robolectric.buildActivity(MainActivity.class).setup();

        // Because onboarding is marked as seen, the stored link opens the reader straight on the
        // linked story.
        assertTrue(AppHost.waitFor(() -> readerShowing("Лекция дня") != null, 3000));
    }

    @Test
    public void linkInsideStoryOpensItsPageInTheApp() throws Exception {
        StoryTrailerSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tile(storiesRow(main), "Лекция дня").performClick();

        StoryTrailerSteps.click(StoryTrailerSteps.reader().getWindow().getDecorView(), "Открыть лекцию");

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof PodcastInfoFragment, 5000));
        // Following the link inside the story closes the reader before the episode page is
        // checked.
        assertNull(StoryTrailerSteps.reader());
        // The episode argument is JSON, and its id must be 2002.
        assertEquals(2002, new Gson().fromJson(AppHost.topPage(main).getArguments().getString("episode"), PodcastEpisode.class).getId());
    }

    @Test
    public void pendingLinkOpensAfterTheOnboardingStories() throws Exception {
        StoryTrailerSteps.signIn();
        assertTrue(AppRouter.getInstance().parseLink("https://fensazo.ru/podcast/101"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Without onboardingSeen, the onboarding story opens first. After a further 1000 ms the
        // pending podcast link has still not replaced the top page.
        assertTrue(AppHost.waitFor(() -> readerShowing("Добро пожаловать") != null, 3000));
        AppHost.run(1000);
        assertFalse(AppHost.topPage(main) instanceof ShowPageFragment);

        // Closing the onboarding reader releases the pending link, which then opens podcast 101.
        StoryTrailerSteps.closeReader();

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof ShowPageFragment, 5000));
        assertEquals(101, shownOwner(main));
    }

    @Test
    public void pendingPromoLinkAppliesTheCodeThenOpensItsPage() throws Exception {
        onboardingSeen(StoryTrailerSteps.signIn());
        assertTrue(AppRouter.getInstance().parseLink("https://fensazo.ru/podcast/101?promo=" + AppHost.promoCode()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(AppHost.waitFor(() -> AppHost.topPage(main) instanceof ShowPageFragment, 5000));
        assertEquals(101, shownOwner(main));
        // The profile read after the page opens already has the catalog subscription, so the promo
        // code was applied.
        assertTrue(ApiClient.getApi().getProfile(UserProfile.EXPAND_STRING).execute().body().hasCatalogSubscription());
    }
}
