/*
 * Exercises the "…" menu on episode cards. The first test opens the menu for episode 1001 of
 * podcast 101 and checks its four items. Sharing must close the menu and start a SEND intent whose
 * text is the episode's web address; the test then reopens the menu to play the episode. The
 * second test opens collection "1" from podcast 102, checks that the fourth row's menu hides the
 * go-to-podcast item, and uses row 0's item to reach a podcast page. The third test downloads
 * episode 1002 and then removes it, watching the same menu item change its label.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EpisodeMenuTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void cardMenuSharesAndPlaysTheEpisode() throws Exception {
        EpisodesList list = PagesSteps.ownerPage("podcast", 101, 5).getView().findViewById(R.id.episodes_list);
        // position looks up episode 1001's index in the adapter's list, so the test does not
        // depend on where that episode sits in the list.
        View card = PagesSteps.row(list, PagesSteps.position(list.adapter.episodes, 1001));

        PopupWindow menu = open(card);
        assertEquals(Arrays.asList("Слушать", "Скачать", "Поделиться", "Перейти к подкасту"), AppHost.texts(menu.getContentView()));
        PagesSteps.tap(menu.getContentView().findViewById(R.id.share_item));
        // The share tap must dismiss the menu before the started intent is even checked.
        assertFalse(menu.isShowing());
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because a lambda can
        // only capture effectively final locals. getNextStartedActivity also consumes the intent,
        // so it is read only once.
        assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        assertEquals(Intent.ACTION_SEND, started[0].getAction());
        // The shared text ends with the podcast id and then the episode id, 101 and 1001.
        assertEquals("https://fensazo.ru/podcast/101/1001", started[0].getStringExtra(Intent.EXTRA_TEXT));

        // The menu is opened again because the share tap closed the first popup.
        PagesSteps.tap(open(card).getContentView().findViewById(R.id.play_audio_podcast_item));
        PagesSteps.played(1001);
    }

    @Test
    public void cardMenuGoesToThePodcastExceptForSummaries() throws Exception {
        MainActivity main = (MainActivity) PagesSteps.ownerPage("podcast", 102, 3).getActivity();
        main.openCollection("1");
        CollectionPageFragment collection = PagesSteps.page(main, CollectionPageFragment.class);
        EpisodesList list = collection.getView().findViewById(R.id.episodes_list);
        assertTrue(AppHost.waitFor(() -> list.adapter.episodes.size() == 4, 5000));

        PopupWindow summary = open(PagesSteps.row(list, 3));
        // On the fourth row the item still exists in the menu but is hidden with GONE rather than
        // removed.
        assertEquals(View.GONE, summary.getContentView().findViewById(R.id.open_podcast_item).getVisibility());
        summary.dismiss();
        PopupWindow menu = open(PagesSteps.row(list, 0));
        // On row 0 the same item is visible, and tapping it leads to the podcast page checked
        // below.
        PagesSteps.tap(menu.getContentView().findViewById(R.id.open_podcast_item));

        ShowPageFragment page = PagesSteps.page(main, ShowPageFragment.class);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(page.getView()).contains("Наука за завтраком"), 3000));
    }

    @Test
    public void cardMenuDownloadsThenOffersRemoval() throws Exception {
        EpisodesList list = PagesSteps.ownerPage("podcast", 101, 5).getView().findViewById(R.id.episodes_list);
        View card = PagesSteps.row(list, PagesSteps.position(list.adapter.episodes, 1002));

        // The remove_item view starts a download here: this one view shows the download or the
        // remove label, depending on the episode's download state.
        PagesSteps.tap(open(card).getContentView().findViewById(R.id.remove_item));
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Загрузка завершена"), 5000));

        PopupWindow menu = open(card);
        // The label changes only after the menu has appeared, so the test waits for the remove
        // text instead of reading it once.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(menu.getContentView()).contains("Удалить"), 3000));
        PagesSteps.tap(menu.getContentView().findViewById(R.id.remove_item));
        assertTrue(AppHost.waitFor(() -> "Удалено из Загрузок".equals(ShadowToast.getTextOfLatestToast()), 3000));
        PopupWindow again = open(card);
        // After removal the same item offers the download label again, which closes the round
        // trip.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(again.getContentView()).contains("Скачать"), 3000));
    }

    /** Opens the card's "…" menu. */
    private static PopupWindow open(View card) {
        PagesSteps.tap(card.findViewById(R.id.more));
        // The popup is taken from the application shadow as the latest one shown. This is why each
        // call opens a fresh menu before reading it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Gives the app 100 ms to run after the menu appears, before callers read or tap its
        // content.
        AppHost.run(100);
        return menu;
    }
}
