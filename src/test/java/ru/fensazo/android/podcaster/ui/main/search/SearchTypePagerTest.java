/*
 * Browses the search tab by content type. A type tile opens a pager with an "all" tab and one tab
 * per category. Tests tap tabs or a section's "more" and follow the ViewPager's current item.
 * SearchSteps.shownTab then picks the visible page fragment so that its rows can be tapped or its
 * episodes played.
 */
package ru.fensazo.android.podcaster.ui.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import ru.fensazo.android.podcaster.ui.main.search.searchtype.SearchTypePagerFragment;

/** Browse by content type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchTypePagerTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Scrolls the types row to the tile's position, taps it by title, and waits for the pager,
     * whose title must equal the tile's.
     */
    private static SearchTypePagerFragment openType(MainActivity main, int position, String title) {
        RecyclerView types = SearchSteps.top(main, SearchMainFragment.class, 1000).getView().findViewById(R.id.episodeTypes);
        SearchSteps.scrollTo(types, position);
        SearchSteps.tap(types, title);
        SearchTypePagerFragment pager = SearchSteps.top(main, SearchTypePagerFragment.class, 3000);
        assertEquals(title, ((TextView) pager.getView().findViewById(R.id.pagerTitle)).getText().toString());
        return pager;
    }

    @Test
    public void typeTileOpensAllTabAndATabPerCategory() {
        MainActivity main = SearchSteps.openSearchTab();
        SearchTypePagerFragment pager = openType(main, 0, "Подкасты");
        View tabs = pager.getView().findViewById(R.id.doubleTabs);
        // The tab strip shows "all" first, then one tab per category, each waited for up to five
        // seconds.
        for (String tab : new String[]{"Все", "Наука", "История", "Бизнес", "Культура"}) {
            SearchSteps.text(tabs, tab, 5000);
        }
        // The page shown at first is the "all" tab, which already lists the shows.
        SearchSteps.text(SearchSteps.shownTab(pager).getView(), "Наука за завтраком", 3000);

        SearchSteps.tap(tabs, "История");
        // The history tab is third in the strip (all, science, history), so the pager must move to
        // index 2.
        AppHost.waitFor(() -> ((ViewPager) pager.getView().findViewById(R.id.contentPager)).getCurrentItem() == 2, 1000);
        Fragment history = SearchSteps.shownTab(pager);
        SearchSteps.tap(history.getView(), "Дела давно минувших дней");
        SearchSteps.opened(main, "ShowPageFragment_1_102");
    }

    @Test
    public void moreInTheAllTabTurnsToItsCategorysTab() {
        MainActivity main = SearchSteps.openSearchTab();
        SearchTypePagerFragment pager = openType(main, 1, "Лекции");
        ViewPager content = pager.getView().findViewById(R.id.contentPager);
        // Waits for the last tab so the strip is complete before the pager's current index is
        // compared.
        SearchSteps.text(pager.getView().findViewById(R.id.doubleTabs), "Культура", 5000);

        View all = SearchSteps.shownTab(pager).getView();
        // Scrolls the "all" tab's blocks to index 2 so the culture section is laid out before its
        // "more" is found.
        SearchSteps.scrollTo(all.findViewById(R.id.blocks1), 2);
        SearchSteps.section(all, "Культура").findViewById(R.id.more).performClick();

        // tabs: Все, Наука, Психология, Культура
        assertTrue(AppHost.waitFor(() -> content.getCurrentItem() == 3, 1000));
    }

    @Test
    public void summaryTypeListsEpisodesPerCategoryThatPlayOrOpenTheirPage() {
        MainActivity main = SearchSteps.openSearchTab();
        // The summary tile is at position 3 of the types row.
        SearchTypePagerFragment pager = openType(main, 3, "Саммари");
        SearchSteps.tap(pager.getView().findViewById(R.id.doubleTabs), "Психология");
        // Any index above 0 means the pager left the "all" tab for the tapped category.
        AppHost.waitFor(() -> ((ViewPager) pager.getView().findViewById(R.id.contentPager)).getCurrentItem() > 0, 1000);
        View tab = SearchSteps.shownTab(pager).getView();

        // The details button opens the episode's info page; after going back, a tap on another row
        // plays that episode.
        SearchSteps.item(tab, "Атомные привычки").findViewById(R.id.details).performClick();
        SearchSteps.opened(main, "PodcastInfoFragment_4_4002");
        main.onBackPressed();
        SearchSteps.tap(tab, "Думай медленно");
        assertTrue(SearchSteps.playing(4001));
    }
}
