package ru.fensazo.android.podcaster.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;

/**
 * Steps of the main-shell and Home tests: the state a user has on reaching MainActivity (config and
 * a profile from the backend stand-in), the activity itself, and the views a user taps there.
 */
final class MainSteps {

    private MainSteps() {
    }

    /** The config the splash screen stores, and an anonymous profile as on a first launch. */
    static void signIn(String deviceId) throws IOException {
        AppHost.backend();
        ApiClient.getApi().config().execute().body().save();
        ApiClient.getApi().authAnonymous(deviceId, "token,subscriptions,socials,placeholders").execute().body().save();
    }

    /** MainActivity, started as the splash starts it. */
    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Moves the clock on in steps of 100 ms, running whatever falls due (no network waits). */
    static void jump(long millis) {
        for (long moved = 0; moved < millis; moved += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - moved)));
        }
    }

    /** The Home feed once its sections are shown. */
    static RecyclerView homeSections(MainActivity main) {
        RecyclerView[] blocks = new RecyclerView[1];
        AppHost.waitFor(() -> (blocks[0] = main.findViewById(R.id.blocks)) != null && blocks[0].getChildCount() > 0, 10000);
        return blocks[0];
    }

    /** The shown section with this title. */
    static View section(RecyclerView blocks, String title) {
        for (int i = 0; i < blocks.getChildCount(); i++) {
            TextView heading = blocks.getChildAt(i).findViewById(R.id.title);
            if (heading != null && title.contentEquals(heading.getText())) {
                return blocks.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + title);
    }

    /** The first shown section of this kind. */
    static View section(RecyclerView blocks, Class<? extends RecyclerView.ViewHolder> kind) {
        for (int i = 0; i < blocks.getChildCount(); i++) {
            if (kind.isInstance(blocks.getChildViewHolder(blocks.getChildAt(i)))) {
                return blocks.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + kind.getSimpleName());
    }

    /** The first shown view of the type within root, root included. */
    static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first item of the first list within the view. */
    static void tapFirstItem(View section) {
        RecyclerView list = find(section, RecyclerView.class);
        list.getChildAt(0).performClick();
    }

    /** The page on top of the shown tab's stack, once it is of the type. */
    static <T extends Fragment> T waitForPage(MainActivity main, Class<T> type) {
        Fragment[] top = new Fragment[1];
        AppHost.waitFor(() -> type.isInstance(top[0] = AppHost.topPage(main)) && top[0].isResumed(), 10000);
        return type.isInstance(top[0]) ? type.cast(top[0]) : null;
    }

    /** The next activity the app asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
