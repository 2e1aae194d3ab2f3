package ru.fensazo.android.podcaster.ui.main.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.lists.BaseListWidget;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.search.searchmain.SearchMainFragment;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;

/** The user's steps on the search tab: start the app, open the tab, find and tap what is shown. */
final class SearchSteps {
    private SearchSteps() {
    }

    /** The app started as the launcher starts it, landed on Main. */
    static MainActivity startMain() {
        AppHost.backend();
        // Robolectric's media player has no decoder: every stream plays as a minute of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = AppHost.next(10000);
        if (main == null) {
            throw new AssertionError("the app did not reach Main");
        }
        return main;
    }

    /** Main with the search tab open on its start screen. */
    static MainActivity openSearchTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_search).performClick();
        top(main, SearchMainFragment.class, 5000);
        return main;
    }

    /** The page of the tab's stack as the user sees it: its tag, once the page has its view. */
    static String topTag(MainActivity main) {
        Fragment page = AppHost.topPage(main);
        return page instanceof BaseFragment && page.getView() != null
                ? ((BaseFragment) page).getFragmentTag() : null;
    }

    /** Waits until the top page's tag is the given one (a page names the item it shows in its tag). */
    static void opened(MainActivity main, String tag) {
        AppHost.waitFor(() -> tag.equals(topTag(main)), 5000);
        if (!tag.equals(topTag(main))) {
            throw new AssertionError("top page is " + topTag(main) + ", not " + tag);
        }
    }

    /**
     * Runs what is due on the main looper while real time passes (network answers arrive), without
     * moving the app's clock: nothing the app delays fires.
     */
    static boolean waitNoClock(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /** Whether the player takes up the episode and plays it, within a few seconds. */
    static boolean playing(long episodeId) {
        PodcastsManager player = PodcastsManager.getInstance();
        return AppHost.waitFor(() -> player.getCurrentPodcast() != null
                && player.getCurrentPodcast().getId() == episodeId && player.isPlaying(), 5000);
    }

    /** Scrolls a list (a horizontal row too) so that the item at the position is laid out. */
    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.run(100);
    }

    /** The page on top of the current tab's stack, once it is of the type and has its view. */
    static <T extends Fragment> T top(MainActivity main, Class<T> type, long ms) {
        Fragment[] found = new Fragment[1];
        AppHost.waitFor(() -> {
            found[0] = AppHost.topPage(main);
            return type.isInstance(found[0]) && found[0].getView() != null;
        }, ms);
        if (!type.isInstance(found[0])) {
            throw new AssertionError("top page is " + found[0] + ", not a " + type.getSimpleName());
        }
        return type.cast(found[0]);
    }

    /** The first shown view under root whose text is the given one, waiting for it to appear. */
    static View text(View root, String text, long ms) {
        View[] found = new View[1];
        AppHost.waitFor(() -> (found[0] = AppHost.find(root, text)) != null, ms);
        if (found[0] == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        return found[0];
    }

    /** The list item (its clickable view) that shows the text. */
    static View item(View root, String text) {
        View view = text(root, text, 5000);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The section (a titled list widget) whose title is the text. */
    static View section(View root, String title) {
        View view = text(root, title, 5000);
        while (!(view instanceof BaseListWidget)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The pager's page the user sees. */
    static Fragment shownTab(Fragment pager) {
        Fragment[] shown = new Fragment[1];
        AppHost.waitFor(() -> {
            for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
                if (tab.getId() == R.id.contentPager && tab.isMenuVisible() && tab.getView() != null) {
                    shown[0] = tab;
                    return true;
                }
            }
            return false;
        }, 3000);
        return shown[0];
    }

    /** Taps the item (a list row) that shows the text: the nearest clickable view around it. */
    static void tap(View root, String text) {
        item(root, text).performClick();
    }
}
