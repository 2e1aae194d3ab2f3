/*
 * Checks the search tab's start screen: the type tiles, the category tiles and the popular
 * sections. Each test opens the tab through SearchSteps and reads the start page's three lists.
 * Taps on a show or an episode must open the matching page.
 */
package ru.fensazo.android.podcaster.ui.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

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
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.roommodels.Category;

/** The search tab's start screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchMainTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void startScreenShowsTypesStoredCategoriesAndPopularSections() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = SearchSteps.top(main, SearchMainFragment.class, 1000).getView();

        RecyclerView types = page.findViewById(R.id.episodeTypes);
        // The types row shows four tiles.
        assertEquals(4, types.getAdapter().getItemCount());
        SearchSteps.text(types, "Подкасты", 1000);
        RecyclerView categories = page.findViewById(R.id.episodeCategories);
        List<Category> stored = ConfigObject.getInstance().getCategories();
        // The category row lists exactly the categories ConfigObject has stored, and the first of
        // them is shown by name.
        assertEquals(stored.size(), categories.getAdapter().getItemCount());
        SearchSteps.text(categories, stored.get(0).getName(), 1000);
        RecyclerView blocks = page.findViewById(R.id.blocks);
        // Each popular section title must appear, waiting up to five seconds apiece.
        for (String title : new String[]{"Популярные подкасты", "Премиум", "Всё понемногу", "Лекции"}) {
            SearchSteps.text(blocks, title, 5000);
        }
        // no "more" on the popular sections: SearchTypeFragment, which it would open, stays unreached
        assertTrue(noneShown(blocks, R.id.more));

        SearchSteps.tap(blocks, "Наука за завтраком");
        SearchSteps.opened(main, "ShowPageFragment_1_101");
    }

    @Test
    public void popularEpisodeOpensItsPage() {
        MainActivity main = SearchSteps.openSearchTab();
        View blocks = SearchSteps.top(main, SearchMainFragment.class, 1000).getView().findViewById(R.id.blocks);

        // An episode in a popular section opens its info page.
        SearchSteps.tap(blocks, "Инвесторы");

        SearchSteps.opened(main, "PodcastInfoFragment_1_1022");
    }

    /**
     * Walks the view tree depth first and answers whether no visible view carries the id. A hidden
     * view counts as none shown, together with all of its children, and a visible view with the id
     * ends the walk with false. Within a RecyclerView, only the rows currently laid out are
     * walked.
     */
    private static boolean noneShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return true;
        }
        if (view.getId() == id) {
            return false;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!noneShown(group.getChildAt(i), id)) {
                    return false;
                }
            }
        }
        return true;
    }
}
