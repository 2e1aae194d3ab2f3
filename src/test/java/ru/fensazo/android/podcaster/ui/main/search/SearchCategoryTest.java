/*
 * Walks the search tab from a category tile to that category's page and from its sections to their
 * "see all" lists. Each test opens the search tab with SearchSteps, scrolls a list so that the
 * wanted row is laid out, taps by visible text, and waits for the expected fragment on top of the
 * tab's stack. Results are checked by the top page's tag or by the player's current episode.
 */
package ru.fensazo.android.podcaster.ui.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.search.searchmain.SearchMainFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchCategoryFragment;
import ru.fensazo.android.podcaster.ui.main.search.searchtypemore.SearchTypeMoreFragment;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.InfiniteRecyclerView;

/** One category's page and its "see all" lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchCategoryTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Scrolls the category row first because a RecyclerView holds views only for laid-out items,
     * and a tap by name needs the tile's view; the page's title must then equal the category name.
     */
    private static View openCategory(MainActivity main, int position, String name) {
        RecyclerView categories = SearchSteps.top(main, SearchMainFragment.class, 1000).getView().findViewById(R.id.episodeCategories);
        SearchSteps.scrollTo(categories, position);
        SearchSteps.tap(categories, name);
        View page = SearchSteps.top(main, SearchCategoryFragment.class, 3000).getView();
        assertEquals(name, ((TextView) page.findViewById(R.id.pagerTitle)).getText().toString());
        return page;
    }

    /**
     * Opens a section's "more" list after scrolling the blocks to the section's index; the list
     * page is titled with the category, not the section, and its ownersList is returned for
     * further lookups.
     */
    private static InfiniteRecyclerView seeAll(MainActivity main, View category, int index, String section, String name) {
        RecyclerView blocks = category.findViewById(R.id.blocks);
        SearchSteps.scrollTo(blocks, index);
        SearchSteps.section(blocks, section).findViewById(R.id.more).performClick();
        View list = SearchSteps.top(main, SearchTypeMoreFragment.class, 3000).getView();
        assertEquals(name, ((TextView) list.findViewById(R.id.pagerTitle)).getText().toString());
        return list.findViewById(R.id.ownersList);
    }

    @Test
    public void categoryTileOpensItsPageWithHeaderAndSections() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = openCategory(main, 0, "Наука");
        View blocks = page.findViewById(R.id.blocks);

        // The first lookup waits up to five seconds for the sections to load; the second needs
        // less, as the page is already filled.
        SearchSteps.text(SearchSteps.section(blocks, "Подкасты"), "Наука за завтраком", 5000);
        SearchSteps.text(SearchSteps.section(blocks, "Лекции"), "Как устроен мозг", 1000);
        SearchSteps.tap(blocks, "Как устроен мозг");
        // Tapping a row in the lectures section opens that show's page.
        SearchSteps.opened(main, "ShowPageFragment_2_201");
    }

    @Test
    public void seeAllListsTheCategorysPodcastsOfTheKindAndOpensOne() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = openCategory(main, 2, "Бизнес");

        InfiniteRecyclerView list = seeAll(main, page, 1, "Статьи", "Бизнес");

        SearchSteps.text(list, "Длинное чтение", 5000);
        // the one page the stand-in has is the last: no further page is asked for
        assertTrue(list.getRequest().getBuilder().isLoadedAll());
        SearchSteps.tap(list, "Деньги и люди");
        SearchSteps.opened(main, "ShowPageFragment_3_302");
    }

    @Test
    public void summaryOnTheCategoryPagePlaysAndItsSeeAllListsEpisodesThatOpenTheirPage() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = openCategory(main, 3, "Психология");
        // Scrolls the blocks to the summary section so that its rows exist before the tap.
        SearchSteps.scrollTo(page.findViewById(R.id.blocks), 1);
        SearchSteps.tap(SearchSteps.section(page, "Саммари"), "Думай медленно");
        // A tap on a summary row plays the episode rather than opening a page.
        assertTrue(SearchSteps.playing(4001));

        View list = seeAll(main, page, 1, "Саммари", "Психология");

        // The row's details button opens the episode's info page instead of playing it.
        SearchSteps.item(list, "Атомные привычки").findViewById(R.id.details).performClick();
        SearchSteps.opened(main, "PodcastInfoFragment_4_4002");
    }
}
