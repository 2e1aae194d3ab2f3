/*
 * Robolectric tests drive the download controls on an episode page and on a podcast page's episode
 * cards, then check the toasts, the progress row, the button icon, the Room record and the cached
 * file. On the happy path a first tap downloads the episode and a second tap on the same button
 * deletes it again. The other tests check that cancelling a queued download leaves the running one
 * alone, and that being offline, lacking a subscription or lacking a profile stops a download
 * before it starts. Seen records the page's state as EventBus events arrive, and holdDownloads
 * blocks one download inside its progress callback so a second one has to queue. stored reads Room
 * through a latch so the test thread can wait for the asynchronous answer.
 */
package ru.fensazo.android.podcaster_core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribeScreenSheetDialog;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.CancelEvent;
import ru.fensazo.android.podcaster_core.events.PodcastDownloadStartEvent;
import ru.fensazo.android.podcaster_core.events.ProgressEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void episodePageDownloadsWithProgressThenRemovesTheDownload() throws Exception {
        PodcastInfoFragment info = PagesSteps.episodePage("podcast", 101, 5, 1001);
        View page = info.getView();
        ImageView button = page.findViewById(R.id.download_button);
        Seen seen = new Seen(page);
        // Registering before the tap matters: the start event comes right after the tap, and Seen
        // could not record the row's state on start if it were registered later.
        EventBus.getDefault().register(seen);

        PagesSteps.tap(button);
        // The completion toast is awaited first because Seen's fields only hold their final values
        // once the success event has been handled; showedToast then also finds earlier toasts,
        // such as the "Downloading..." one.
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Загрузка завершена"), 5000));
        assertTrue(ShadowToast.showedToast("Загружаем..."));
        assertTrue(seen.rowShownOnStart);
        // Seen keeps the highest value the bar showed while the row was visible, so 100 means the
        // bar reached full before the row was hidden.
        assertEquals(100, seen.progressShown);
        assertEquals(R.drawable.ic_follow_check, seen.iconOnDone);
        PodcastEpisode stored = stored("1_1001");
        // This uses the same lookup the downloader's storage uses: the cropped audio URL, the
        // "audio_episodes_media" folder and the local id "1_1001".
        File file = FileCache.INSTANCE.getStoredFile(info.getContext(), Downloader.cropUrl(stored.getFile().getUrl()), "audio_episodes_media", "1_1001");
        // A fresh request for the same URL gives the server's Content-Length, so equal sizes show
        // the whole body was saved and not just part of it.
        assertEquals(new URL(stored.getFile().getUrl()).openConnection().getContentLengthLong(), file.length());
        assertTrue(AppHost.waitFor(() -> icon(button) == R.drawable.ic_trash, 3000));

        // The button now shows the trash icon, so the same tap deletes the download instead of
        // starting one.
        PagesSteps.tap(button);
        assertTrue(AppHost.waitFor(() -> "Удалено из Загрузок".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // Deleting removes both the Room row and the file found above.
        assertNull(stored("1_1001"));
        assertFalse(file.exists());
        assertTrue(AppHost.waitFor(() -> icon(button) == R.drawable.ic_icon_download, 3000));
    }

    @Test
    public void tappingTheProgressRowCancelsTheDownload() throws Exception {
        PodcastInfoFragment info = PagesSteps.episodePage("podcast", 101, 5, 1005);
        View page = info.getView();
        View row = page.findViewById(R.id.progressLayout);
        Seen seen = new Seen(page);
        EventBus.getDefault().register(seen);
        // The other download is held at its first progress callback, so episode 1005's download
        // waits in the queue and can be cancelled before it runs.
        CountDownLatch release = holdDownloads(info.getContext());

        PagesSteps.tap(page.findViewById(R.id.download_button));
        assertTrue(AppHost.waitFor(() -> row.getVisibility() == View.VISIBLE, 3000));
        PagesSteps.tap(row);
        AppHost.run(300);
        assertTrue(ShadowToast.showedToast("Загрузка отменена"));
        // The row and the icon go back at once, even though the queued job itself has not ended
        // yet.
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(R.drawable.ic_icon_download, icon(page.findViewById(R.id.download_button)));

        // Releasing the held download lets the queue move on, and only then does the test expect
        // the CancelEvent for 1_1005.
        release.countDown();
        assertTrue(AppHost.waitFor(() -> "1_1005".equals(seen.cancelled.get()), 5000));
        assertFalse(Downloader.getInstance().alreadyRunning("1_1005"));
        assertNull(stored("1_1005"));
        // The held download of 1001 still completes and is stored, so cancelling one queued
        // episode does not touch the other.
        assertNotNull(stored("1_1001"));
    }

    @Test
    public void offlineDownloadOnlySaysThereIsNoInternet() throws Exception {
        View card = card(101, 5, 1001);
        // The card is built while online, so only the tap itself meets the missing connection.
        PagesSteps.offline();

        PagesSteps.tap(card.findViewById(R.id.download));

        assertTrue(AppHost.waitFor(() -> "Нет подключения к интернету".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(Downloader.getInstance().alreadyRunning("1_1001"));
        // No "Downloading..." toast was ever shown, so the offline check comes before any download
        // starts.
        assertFalse(ShadowToast.showedToast("Загружаем..."));
    }

    @Test
    public void premiumEpisodeWithoutSubscriptionOpensThePurchaseSheet() throws Exception {
        View card = card(103, 2, 1021);

        PagesSteps.tap(card.findViewById(R.id.download));

        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscribeScreenSheetDialog, 3000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Downloader.getInstance().alreadyRunning("1_1021"));
    }

    @Test
    public void withoutProfileTheDownloadAsksToSignIn() throws Exception {
        View card = card(101, 5, 1001);
        // The profile is cleared after the page is built, so only the download tap sees that it is
        // missing.
        UserProfile.clear();

        PagesSteps.tap(card.findViewById(R.id.download));

        // A one-element array lets the lambda below hand the intent out, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the lambda must keep
        // the intent it found rather than ask for it a second time.
        assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        assertEquals(AuthActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("fromMain", false));
        assertFalse(Downloader.getInstance().alreadyRunning("1_1001"));
    }

    /** What the episode page shows while the download's events arrive, and which download ended cancelled. */
    public static class Seen {
        final View row;
        final ProgressBar bar;
        final ImageView button;
        boolean rowShownOnStart;
        int progressShown;
        int iconOnDone;
        /**
         * This is atomic because cancel runs on whichever thread posts the event, while the test
         * reads the value from its own thread.
         */
        final AtomicReference<String> cancelled = new AtomicReference<>();

        Seen(View page) {
            row = page.findViewById(R.id.progressLayout);
            bar = page.findViewById(R.id.progress);
            button = page.findViewById(R.id.download_button);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void start(PodcastDownloadStartEvent event) {
            // This is true only if the row is already visible and the button already hidden by the
            // time the start event is handled.
            rowShownOnStart = row.getVisibility() == View.VISIBLE && button.getVisibility() == View.GONE;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void progress(ProgressEvent event) {
            // Progress is ignored while the row is hidden, and taking the maximum keeps a later,
            // lower reading from lowering the recorded value.
            if (row.getVisibility() == View.VISIBLE) {
                progressShown = Math.max(progressShown, bar.getProgress());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void done(SuccessEvent event) {
            iconOnDone = icon(button);
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void cancel(CancelEvent event) {
            cancelled.set(event.getObjectId());
        }
    }

    /** An episode's card on its podcast's page. */
    private static View card(long ownerId, int episodes, long episodeId) throws IOException {
        // The podcast page is opened, then the episode's position in the adapter's list picks its
        // row view.
        EpisodesList list = PagesSteps.ownerPage("podcast", ownerId, episodes).getView().findViewById(R.id.episodes_list);
        return PagesSteps.row(list, PagesSteps.position(list.adapter.episodes, episodeId));
    }

    /**
     * Another download (of episode 1001) already running, held at its start until released, so
     * the next one waits in the queue behind it.
     */
    private static CountDownLatch holdDownloads(Context context) throws IOException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The episode is fetched synchronously, so it is ready before the download is handed to
        // the Downloader.
        PodcastEpisode other = ApiClient.getApi().podcastEpisode("podcast", "1001", null).execute().body();
        Downloader.getInstance().downloadPodcastObject(other, null, new Downloader.DownloadActionCallback<PodcastEpisode>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PodcastEpisode result) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onProgress(int currentProgress, int maxProgress) {
                // This signals that the download has reached its first progress report, then
                // blocks the download's own thread until release or for at most 10 seconds.
                held.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the thread running the download can still
                    // see the interruption.
                    Thread.currentThread().interrupt();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPause() {
            }
        }, context);
        // The method returns only once the held download is in progress, so the test's own
        // download is sure to queue behind it.
        assertTrue(AppHost.waitFor(() -> held.getCount() == 0, 3000));
        return release;
    }

    /** The downloaded episode in Room, or null. */
    private static PodcastEpisode stored(String localId) throws InterruptedException {
        AtomicReference<PodcastEpisode> found = new AtomicReference<>();
        CountDownLatch read = new CountDownLatch(1);
        // getEpisode answers through a callback, so the latch turns it into a blocking read; the
        // assertion fails if no answer comes within 5 seconds, and null means no record.
        Downloader.getInstance().episodeRepository.getEpisode(episode -> {
            found.set(episode);
            read.countDown();
        }, localId);
        assertTrue(read.await(5, TimeUnit.SECONDS));
        return found.get();
    }

    private static int icon(ImageView view) {
        // Robolectric's shadow gives the resource id the drawable was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
