/*
 * Plays episodes through the app's real screens under Robolectric. PlayerSteps starts
 * MainActivity, makes episodes known to the test player with knowAudio, opens podcast pages and
 * taps their rows. Results are read from the PodcastsManager singleton, the shadow media player,
 * the latest toast and the latest dialog. offline() cuts the connection by clearing the shadow
 * ConnectivityManager's active network, and purchaseSheet() finds an open purchase sheet. main is
 * set at the start of each test and read by the helpers and by the conditions the waits poll.
 */
package ru.fensazo.android.podcaster_core.audio_stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.Closeable;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.PagesSteps;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.SignInSteps;
import ru.fensazo.android.podcaster.ui.dialogs.SubscribeScreenSheetDialog;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.PlayerSteps;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.storage.FileCache;

/**
 * The rules playback rests on, as PodcastsManager and AudioStreamingManager apply them to the
 * episodes a user taps: no connection, downloaded episodes without a subscription, premium
 * episodes not bought (their trailer, capped seeking and the purchase sheet at its end), and a
 * stream that breaks off.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastsManagerTest {

    @Rule
    public final TestRule process = AppHost.process();

    private MainActivity main;

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every check made against the ConnectivityManager from here on
        // finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private Dialog purchaseSheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Looks only at the newest dialog, and only counts it when it is the subscription sheet
        // and still showing; otherwise null, which the waits poll on.
        return d instanceof SubscribeScreenSheetDialog && d.isShowing() ? d : null;
    }

    @Test
    public void episodeNotDownloadedDoesNotPlayOffline() throws Exception {
        main = PlayerSteps.startApp();
        // get(0) of this list is the Марс episode, as the stream test below shows.
        PlayerSteps.knowAudio("podcast", 1005);
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        // Cut only after the page has loaded, so the tap itself is what meets the missing
        // connection.
        offline();

        PlayerSteps.tapEpisode(main, "Марс");

        assertTrue(AppHost.waitFor(() -> main.getString(R.string.no_intennet).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // Extra time after the toast lets a late playback start show itself before the checks that
        // none happened.
        AppHost.run(500);
        assertNull(PlayerSteps.player());
        assertNull(PodcastsManager.getInstance().getCurrentPodcast());
    }

    @Test
    public void downloadedEpisodeWithoutSubscriptionOpensPurchaseSheetOrSaysOffline() throws Exception {
        main = PlayerSteps.startApp();
        // Subscribed while downloading and unsubscribed once the file is stored, so the episode is
        // on the device but no longer covered by a subscription.
        PagesSteps.subscribe();
        PodcastEpisode investors = PlayerSteps.knowAudio("podcast", 1022).get(0);
        PlayerSteps.openPodcast(main, "Стартап с нуля");
        PlayerSteps.tap(PlayerSteps.episodeRow(main, "Инвесторы").findViewById(R.id.download));
        AtomicBoolean stored = new AtomicBoolean();
        // hasEpisode answers through a callback, so each poll asks again and reads the latest
        // answer from stored.
        assertTrue("downloaded", AppHost.waitFor(() -> {
            PodcastsManager.getInstance().episodeRepository.hasEpisode(stored::set, investors.getLocalId());
            return stored.get();
        }, 10000));
        // The subscriptions the unsubscribe call returns replace the profile's, so playback sees
        // the subscription as gone.
        UserProfile.getInstance().setSubscriptions(ApiClient.getApi().unsubscribe().execute().body());

        PlayerSteps.tapEpisode(main, "Инвесторы");
        assertTrue(AppHost.waitFor(() -> purchaseSheet() != null, 3000));
        // Dismissed so that the offline tap starts with no sheet open and has to end in the toast
        // instead.
        purchaseSheet().dismiss();
        offline();
        PlayerSteps.tapEpisode(main, "Инвесторы");
        assertTrue(AppHost.waitFor(() -> main.getString(R.string.no_intennet).equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(PlayerSteps.player());
    }

    @Test
    public void premiumEpisodeNotBoughtPlaysTrailerSeeksOnlyWithinItAndEndsInPurchaseSheet() throws Exception {
        main = PlayerSteps.startApp();
        PodcastEpisode investors = PlayerSteps.knowAudio("podcast", 1022, 1021).get(0);
        PlayerSteps.openPodcast(main, "Стартап с нуля");

        PlayerSteps.tapEpisode(main, "Инвесторы");
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));
        // The player is loaded with the trailer URL, not the full file, which is how an unbought
        // premium episode is played.
        assertEquals(DataSource.toDataSource(investors.getTrailer().getUrl()), PlayerSteps.player().getDataSource());
        // Tapping the mini player opens the full player screen, whose slider is checked half a
        // second later.
        main.findViewById(R.id.media_player).performClick();
        AppHost.run(500);
        View player = main.findViewById(R.id.playerScreen);
        // The slider's range is the trailer length, so the user cannot seek past it.
        assertEquals(PlayerSteps.TRAILER_MS, ((Slider) player.findViewById(R.id.podcastSlider)).getMax());

        PlayerSteps.tap(player.findViewById(R.id.forward));
        int at = PlayerSteps.position();
        // Forward lands at the end of the trailer, within 100 ms, instead of going further into
        // the episode.
        assertTrue("forward to " + at, Math.abs(at - PlayerSteps.TRAILER_MS) <= 100);

        // Reaching the end of the trailer must bring up the purchase sheet with playback stopped.
        assertTrue(AppHost.waitFor(() -> purchaseSheet() != null, 3000));
        assertFalse(PodcastsManager.getInstance().isPlaying());
    }

    @Test
    public void streamThatBrokeOffResumesNearWhereItStoppedOnPlay() throws Exception {
        main = PlayerSteps.startApp();
        PodcastEpisode mars = PlayerSteps.knowAudio("podcast", 1005).get(0);
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        PlayerSteps.tapEpisode(main, "Марс");
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));
        // Three seconds of playback give a position to resume from.
        AppHost.run(3000);
        ShadowMediaPlayer broken = PlayerSteps.player();
        int at = PlayerSteps.position();

        // The error listener is fired with MEDIA_ERROR_SERVER_DIED as a broken stream, which has
        // to stop playback.
        broken.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertFalse(PodcastsManager.getInstance().isPlaying());
        View bar = main.findViewById(R.id.media_player);
        PlayerSteps.tap(bar.findViewById(R.id.play_button));

        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 3000));
        // Resuming must create a new player rather than reuse the failed one, load the full
        // episode file and start at or after the old position.
        assertNotSame(broken, PlayerSteps.player());
        assertEquals(DataSource.toDataSource(mars.getFile().getUrl()), PlayerSteps.player().getDataSource());
        assertTrue("resumed at " + PlayerSteps.position() + " after " + at, PlayerSteps.position() >= at);
        // The mini player bar must still carry a positive bottom margin after the restart.
        assertTrue(((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).bottomMargin > 0);
    }

    @Test
    public void episodeWhoseFetchFailsLeavesPlayAndPauseWorkingWhenTappedAgain() throws Exception {
        main = PlayerSteps.startApp();
        PlayerSteps.knowAudio("podcast", 1005);
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        PlayerSteps.tapEpisode(main, "Марс");
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));

        // While the server answers with 500, the tap on Сон cannot fetch that episode; closing the
        // Closeable ends those answers.
        try (Closeable ignored = SignInSteps.serverAnswering(500, "{}")) {
            PlayerSteps.tapEpisode(main, "Сон");
            AppHost.run(1000);
        }
        // The next tap on Сон must still reach the player and stop it within two seconds, so the
        // failed fetch left play and pause working.
        PlayerSteps.tapEpisode(main, "Сон");
        assertTrue(AppHost.waitFor(() -> !PodcastsManager.getInstance().isPlaying(), 2000));
    }

    @Test
    public void downloadedEpisodeNextInThePlaylistPlaysWhenTheOneBeforeEnds() throws Exception {
        main = PlayerSteps.startApp();
        // get(1) is episode 1004, which is expected to follow Марс in the playlist.
        PodcastEpisode sleep = PlayerSteps.knowAudio("podcast", 1005, 1004).get(1);
        // Downloaded with null callbacks, so completion is found by polling the repository as in
        // the purchase test.
        Downloader.getInstance().downloadPodcastObject(sleep, null, null, main);
        AtomicBoolean stored = new AtomicBoolean();
        assertTrue("downloaded", AppHost.waitFor(() -> {
            PodcastsManager.getInstance().episodeRepository.hasEpisode(stored::set, sleep.getLocalId());
            return stored.get();
        }, 10000));
        // The stored file's path is rebuilt the way FileCache names it, so the shadow player can
        // be given media info for it.
        File file = FileCache.INSTANCE.getStoredFile(main, Downloader.cropUrl(sleep.getAudioFile().getUrl()), "audio_episodes_media", sleep.getLocalId());
        // Registers a 40000 ms length for the local path; without media info the shadow player has
        // no known length for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(40000, 0));
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        PlayerSteps.tapEpisode(main, "Марс");
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));

        // The seek to 59500 ms is expected to run Марс to its end, after which episode 1004 has to
        // play from the local file, not from the network.
        PodcastsManager.getInstance().getStreamingManager().onSeekTo(59500);

        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().getCurrentPodcast().getId() == 1004
                && PodcastsManager.getInstance().isPlaying(), 5000));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), PlayerSteps.player().getDataSource());
    }
}
