/*
 * Tests text search on the search tab and search started from a link. The typing test moves the
 * app's clock a keystroke at a time and then uses waitNoClock, which lets network answers arrive
 * but fires nothing the app delays. With that, the test shows the query is held back until a
 * pause. The other tests compare the IME search action, a too-short query and a parsed search link
 * against the results shown in the search_sections list.
 */
package ru.fensazo.android.podcaster.ui.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import ru.fensazo.android.podcaster.ui.main.search.searchquery.SearchQueryFragment;
import ru.fensazo.android.podcaster.utils.AppRouter;

/** Text search, and search from a link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchQueryTest {

    @Rule
    public final TestRule process = AppHost.process(false);

    /**
     * Clicks the button on Main that opens the query page, and waits up to three seconds for that
     * page.
     */
    private static SearchQueryFragment openQuery(MainActivity main) {
        main.findViewById(R.id.openSearchButton).performClick();
        return SearchSteps.top(main, SearchQueryFragment.class, 3000);
    }

    @Test
    public void typingSearchesAfterAPauseAndShowsResultsBySection() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = openQuery(main).getView();
        EditText bar = page.findViewById(R.id.search_bar);
        RecyclerView results = page.findViewById(R.id.search_sections);

        // Types six characters one at a time, moving the app's clock 300 ms after each, so every
        // keystroke falls inside the previous one's delay.
        for (char c : "космос".toCharArray()) {
            bar.append(String.valueOf(c));
            AppHost.run(300);
        }
        // each keystroke put the search off: none was sent while typing
        assertFalse(SearchSteps.waitNoClock(() -> AppHost.find(results, "Авторы и шоу") != null, 1000));

        // This wait goes through AppHost.waitFor rather than waitNoClock, so the postponed search
        // is allowed to run and its sections appear.
        SearchSteps.text(results, "Авторы и шоу", 5000);
        SearchSteps.text(results, "Выпуски", 1000);
        SearchSteps.text(results, "Чёрные дыры", 1000);
        SearchSteps.tap(results, "Наука за завтраком");
        SearchSteps.opened(main, "ShowPageFragment_1_101");
    }

    @Test
    public void searchActionSearchesAtOnceAndAnEpisodePlaysOrOpensItsPage() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = openQuery(main).getView();
        EditText bar = page.findViewById(R.id.search_bar);
        RecyclerView results = page.findViewById(R.id.search_sections);

        bar.setText("космос");
        // The search action sends the query at once, without the typing pause.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the answer arrives while the app's clock stands still: no wait for the typing pause
        assertTrue(SearchSteps.waitNoClock(() -> AppHost.find(results, "Марс") != null, 5000));

        // The episode's details button opens its info page; after going back, a tap on another
        // episode's row plays it.
        SearchSteps.item(results, "Чёрные дыры").findViewById(R.id.details).performClick();
        SearchSteps.opened(main, "PodcastInfoFragment_1_1001");
        main.onBackPressed();
        SearchSteps.tap(results, "Марс");
        assertTrue(SearchSteps.playing(1005));
    }

    @Test
    public void underThreeCharactersClearsTheResults() {
        MainActivity main = SearchSteps.openSearchTab();
        View page = openQuery(main).getView();
        EditText bar = page.findViewById(R.id.search_bar);
        RecyclerView results = page.findViewById(R.id.search_sections);
        // The results are filled first so that the short text has something to clear.
        bar.setText("космос");
        SearchSteps.text(results, "Авторы и шоу", 5000);

        // Two characters are below the three the search needs.
        bar.setText("ко");
        // Moves the app's clock a full second, so any delayed search for the short text would be
        // due.
        AppHost.run(1000);

        // and no answer for the short text fills them again
        assertFalse(SearchSteps.waitNoClock(() -> AppHost.find(results, "Авторы и шоу") != null, 1500));
        // After clearing, the results list holds a single item.
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void searchLinkOpensSearchWithItsQueryAndResults() {
        // Starts only Main, so the link must switch to the search tab by itself.
        MainActivity main = SearchSteps.startMain();
        // The query is percent-encoded because it is Cyrillic; parseLink must accept the link.
        assertTrue(AppRouter.getInstance().parseLink("https://fensazo.ru/search?q=" + Uri.encode("книги")));

        main.activateDeeplink();

        View page = SearchSteps.top(main, SearchQueryFragment.class, 3000).getView();
        SearchSteps.text(page.findViewById(R.id.search_sections), "Кратко о книгах", 5000);
        // The search bar holds the decoded query.
        assertEquals("книги", ((EditText) page.findViewById(R.id.search_bar)).getText().toString());
    }
}
