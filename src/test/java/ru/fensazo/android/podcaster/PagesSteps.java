package ru.fensazo.android.podcaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.google.gson.Gson;

import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

/**
 * Steps the content-page tests share: a fresh user of the backend stand-in on a podcast's page, the
 * page on top of the current tab, list rows as the user sees them, and the network going away.
 */
public final class PagesSteps {
    private static int users;

    private PagesSteps() {
    }

    /**
     * Signs in as a new anonymous user of the stand-in (as the splash screen does) and opens a
     * podcast's page the way a trailer's "info" button does: the main screen started with the
     * page's path, here on the profile tab. (Started on the home tab, the main screen spends a
     * minute or more of the looper's frames before it settles under Robolectric.)
     * The media player's shadow takes the stand-in's audio as known media (the player's own tests
     * check what it plays).
     */
    public static ShowPageFragment ownerPage(String type, long ownerId, int episodes) throws IOException {
        signIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity.PathObject path = new MainActivity.PathObject();
        path.path = "owner";
        path.paramNames = Arrays.asList("owner", "playIndex");
        path.paramValues = Arrays.asList(new Gson().toJson(ApiClient.getApi().podcastOwner(type, Long.toString(ownerId), null).execute().body()), "-1");
        path.tabIndex = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("path", new Gson().toJson(path));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShowPageFragment page = page(main, ShowPageFragment.class);
        EpisodesList list = page.getView().findViewById(R.id.episodes_list);
        assertTrue("episodes of " + ownerId, AppHost.waitFor(() -> list.adapter.episodes.size() == episodes, 5000));
        return page;
    }

    /** A new anonymous profile, saved as the app saves it, and the config. */
    public static UserProfile signIn() throws IOException {
        AppHost.backend();
        UserProfile profile = ApiClient.getApi().authAnonymous("pages-test-" + (++users) + "-" + System.nanoTime(),
                "token,subscriptions,socials,placeholders").execute().body();
        profile.save();
        ApiClient.getApi().config().execute().body().save();
        return profile;
    }

    /**
     * Waits until the player has taken the episode: its audio resolved and playing. (Waiting for
     * that also keeps the player's requests from answering into the next test.)
     */
    public static PodcastsManager played(long episodeId) {
        PodcastsManager player = PodcastsManager.getInstance();
        assertTrue("episode " + episodeId + " not played", AppHost.waitFor(() -> player.getCurrentPodcast() != null
                && player.getCurrentPodcast().getId() == episodeId && player.getCurrentPodcast().getFile() != null
                && player.isPlaying(), 5000));
        return player;
    }

    /** Gives the signed-in user the catalogue subscription through a promo code, and saves the profile. */
    public static void subscribe() throws IOException {
        ApiClient.getApi().sendPromocode(AppHost.promoCode(), null).execute();
        ApiClient.getApi().getProfile("token,subscriptions,socials,placeholders").execute().body().save();
    }

    /** The device loses its network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Opens an episode's page from its card on its podcast's page ("Подробнее"), as the user does. */
    public static PodcastInfoFragment episodePage(String type, long ownerId, int episodes, long episodeId) throws IOException {
        ShowPageFragment owner = ownerPage(type, ownerId, episodes);
        MainActivity main = (MainActivity) owner.getActivity();
        EpisodesList list = owner.getView().findViewById(R.id.episodes_list);
        tap(row(list, position(list.adapter.episodes, episodeId)).findViewById(R.id.details));
        PodcastInfoFragment page = page(main, PodcastInfoFragment.class);
        AppHost.run(300);
        return page;
    }

    /** Where the episode is in a loaded list. */
    public static int position(List<PodcastEpisode> episodes, long episodeId) {
        for (int i = 0; i < episodes.size(); i++) {
            if (episodes.get(i).getId() == episodeId) {
                return i;
            }
        }
        throw new AssertionError("episode " + episodeId + " not in the list");
    }

    /** Waits for a page of the given type on top of the current tab's stack. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        Fragment[] top = new Fragment[1];
        assertTrue("no " + type.getSimpleName() + " opened", AppHost.waitFor(() -> {
            top[0] = AppHost.topPage(main);
            return type.isInstance(top[0]) && top[0].getView() != null;
        }, 5000));
        return (T) top[0];
    }

    /**
     * Taps a view. A view bound by ButterKnife takes one tap per turn of the main loop: its
     * DebouncingOnClickListener re-enables taps through a Handler made on the main looper of the
     * JVM's first test, which later tests' loopers never run, so the flag is set back here, as that
     * turn would.
     */
    public static void tap(View view) {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        assertTrue(view.performClick());
    }

    /** The row at position, scrolled to as the user scrolls, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        View[] row = new View[1];
        assertTrue("no row " + position, AppHost.waitFor(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder != null ? holder.itemView : null;
            return row[0] != null;
        }, 3000));
        return row[0];
    }
}
