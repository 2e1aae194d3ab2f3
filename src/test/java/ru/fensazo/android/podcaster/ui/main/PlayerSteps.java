package ru.fensazo.android.podcaster.ui.main;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.media.session.MediaSession;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesAdapter;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

/**
 * Steps the player tests share: the app started from its launcher, the stand-in's audio made
 * known to the shadow media player, taps on the views a user taps, and the system's part of the
 * media session.
 */
public final class PlayerSteps {
    /** The stand-in's trailers last 10 s. */
    public static final int TRAILER_MS = 10000;

    private static ShadowMediaPlayer lastPlayer;

    private PlayerSteps() {
    }

    /**
     * Starts the app from its launcher and returns the main screen it lands on. The device is one
     * the backend has not seen, so its anonymous listener starts with no ratings or purchases.
     */
    public static MainActivity startApp() {
        AppHost.backend();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        lastPlayer = null;
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return AppHost.next(10000);
    }

    /**
     * Describes the episodes' audio as the stand-in serves it to the shadow media player: the
     * full file (when the signed-in user may play it) at the episode's duration, and the trailer.
     */
    public static List<PodcastEpisode> knowAudio(String type, long... ids) throws IOException {
        List<PodcastEpisode> out = new ArrayList<>();
        for (long id : ids) {
            PodcastEpisode e = ApiClient.getApi().podcastEpisode(type, Long.toString(id), "description,file,trailer").execute().body();
            if (e.getFile() != null)
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(e.getFile().getUrl()),
                        new ShadowMediaPlayer.MediaInfo((int) e.getDuration() * 1000, 100));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(e.getTrailer().getUrl()),
                    new ShadowMediaPlayer.MediaInfo(TRAILER_MS, 100));
            ShadowMediaMetadataRetriever.addMetadata(e.getTrailer().getUrl(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, Integer.toString(TRAILER_MS));
            out.add(e);
        }
        return out;
    }

    /** The media player the app made last. */
    public static ShadowMediaPlayer player() {
        return lastPlayer;
    }

    /** Whether the app's last media player plays the audio at the url. */
    public static boolean playing(String url) {
        return lastPlayer != null && DataSource.toDataSource(url).equals(lastPlayer.getDataSource())
                && lastPlayer.getState() == ShadowMediaPlayer.State.STARTED;
    }

    public static int position() {
        return PodcastsManager.getInstance().getStreamingManager().lastSeekPosition();
    }

    /** On the home tab, taps the podcast's card in a podcasts strip and waits for its page. */
    public static void openPodcast(MainActivity main, String title) {
        AppHost.waitFor(() -> ownerCard(main, title) != null, 10000);
        tap(ownerCard(main, title));
        AppHost.waitFor(() -> page(main) != null && !withText(page(main), title).isEmpty()
                && episodeTitle(main, null) != null, 10000);
    }

    private static View ownerCard(MainActivity main, String title) {
        for (TextView t : withText(main.findViewById(R.id.fragments_layout), title))
            if (list(t) != null && list(t).getAdapter() instanceof OwnersAdapter)
                return t;
        return null;
    }

    /** The page on top of the shown tab, or null when only the tab's first page is there. */
    public static View page(MainActivity main) {
        List<Fragment> pages = main.activeFragment.getChildFragmentManager().getFragments();
        return pages.size() > 1 ? pages.get(pages.size() - 1).getView() : null;
    }

    /** Taps the episode's row in the list of the page on top. */
    public static void tapEpisode(MainActivity main, String title) {
        tap(episodeRow(main, title));
    }

    /** The episode's row in the list of the page on top. */
    public static View episodeRow(MainActivity main, String title) {
        View v = episodeTitle(main, title);
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    private static View episodeTitle(MainActivity main, String title) {
        View page = page(main);
        if (page == null)
            return null;
        List<TextView> found = new ArrayList<>();
        collect(page, title, found);
        for (TextView t : found)
            if (list(t) != null && list(t).getAdapter() instanceof EpisodesAdapter)
                return t;
        return null;
    }

    /** The list whose row holds the view, or null. */
    public static RecyclerView list(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent())
            if (v.getParent() instanceof RecyclerView)
                return (RecyclerView) v.getParent();
        return null;
    }

    /** The shown text views whose text is the one given, top to bottom. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    /** Collects the shown text views with the text, or with any text when it is null. */
    private static void collect(View view, String text, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && (text == null ? ((TextView) view).length() > 0 : text.contentEquals(((TextView) view).getText())))
            out.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text, out);
    }

    /** Taps the nearest view that takes taps, from the view up. */
    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        // lets the bound views take the next tap (their listeners drop taps until the looper runs)
        AppHost.run(40);
    }

    /** A finger put down and lifted on the view at x, halfway down. */
    public static void touch(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A quick downward swipe over the view. */
    public static void swipeDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 50 + 60 * i, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 290, 0));
    }

    /**
     * What the system does when a controller (lock screen, headset, watch) sends a transport
     * command to the app's media session: it calls the session's callback binder, onPlay,
     * onPause, onNext or onPrevious.
     */
    public static void sessionCommand(String command) throws ReflectiveOperationException {
        MediaSession session = (MediaSession) PodcastsManager.getInstance().getSession().getMediaSession();
        Field stub = MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Object binder = stub.get(session);
        binder.getClass().getMethod(command, String.class, int.class, int.class)
                .invoke(binder, "com.android.systemui", 1000, 1000);
        AppHost.run(100);
    }
}
