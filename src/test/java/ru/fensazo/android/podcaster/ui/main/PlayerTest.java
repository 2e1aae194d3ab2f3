/*
 * Runs the audio player the way a user does. PlayerSteps.startApp goes through SplashActivity,
 * knowAudio registers each episode's audio with the shadow media player, and the podcast page is
 * opened from Home before an episode is tapped. The fields main and episodes are filled by
 * playMars, or by the first test itself, and the bar, player, expand and collapsed helpers read
 * them. Playback is checked in three ways: the last shadow media player's state and data source,
 * PlayerSteps.position (the streaming manager's last seek position), and whether the full player
 * is open, shown by PodcastsManager.playerIsOpened together with playerLayout's top margin.
 */
package ru.fensazo.android.podcaster.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/**
 * The audio player as its user runs it from the main screen: an episode tapped on a podcast page
 * plays the stand-in's audio, then the mini bar, the full player, its playlist and extras, and the
 * media session with its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public final TestRule process = AppHost.process();

    private MainActivity main;
    private List<PodcastEpisode> episodes;

    /** The app started, the podcast's page opened from home, and "Марс" (55 s) tapped there. */
    private void playMars() throws Exception {
        main = PlayerSteps.startApp();
        // Known in the order 1005 to 1001, so episodes.get(0) is 1005 ("Марс") and get(1) is 1004
        // ("Сон"). The playlist and extras tests depend on this order.
        episodes = PlayerSteps.knowAudio("podcast", 1005, 1004, 1003, 1002, 1001);
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        PlayerSteps.tapEpisode(main, "Марс");
        assertTrue("plays", AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));
    }

    private View bar() {
        return main.findViewById(R.id.media_player);
    }

    private View player() {
        return main.findViewById(R.id.playerScreen);
    }

    /**
     * Tapping the mini bar opens the full player; the 500 ms run lets it finish opening.
     */
    private void expand() {
        bar().performClick();
        AppHost.run(500);
    }

    /**
     * Collapsed needs both parts: the flag is false and playerLayout's top margin is above 0. When
     * the player is open that margin is 0, as 813 shows.
     */
    private boolean collapsed() {
        return !PodcastsManager.getInstance().playerIsOpened
                && ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.playerLayout).getLayoutParams()).topMargin > 0;
    }

    @Test
    public void episodeTappedOnPodcastPagePlaysItsAudioAndMiniBarSlidesIn() throws Exception {
        main = PlayerSteps.startApp();
        PodcastEpisode mars = PlayerSteps.knowAudio("podcast", 1005).get(0);
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        // Before anything plays, the mini bar sits below the screen with a negative bottom margin.
        // At 791 it has a positive margin once playback has started and 500 ms have run.
        assertTrue(((ViewGroup.MarginLayoutParams) bar().getLayoutParams()).bottomMargin < 0);

        PlayerSteps.tapEpisode(main, "Марс");

        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));
        assertEquals(DataSource.toDataSource(mars.getFile().getUrl()), PlayerSteps.player().getDataSource());
        assertEquals(State.STARTED, PlayerSteps.player().getState());
        AppHost.run(500);
        assertTrue(((ViewGroup.MarginLayoutParams) bar().getLayoutParams()).bottomMargin > 0);
        assertEquals("Марс", ((TextView) bar().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void miniBarPausesResumesShowsProgressAndExpandsToFullPlayer() throws Exception {
        playMars();
        // Three seconds of playback move the bar's progress above 0.
        AppHost.run(3000);
        assertTrue(((ProgressBar) bar().findViewById(R.id.play_progress)).getProgress() > 0);

        PlayerSteps.tap(bar().findViewById(R.id.play_button));
        assertEquals(State.PAUSED, PlayerSteps.player().getState());
        // While paused, the position read after another second must equal the one read at the
        // pause.
        int pausedAt = PlayerSteps.position();
        AppHost.run(1000);
        assertEquals(pausedAt, PlayerSteps.position());

        PlayerSteps.tap(bar().findViewById(R.id.play_button));
        assertEquals(State.STARTED, PlayerSteps.player().getState());
        // Resuming continues from the paused position and never goes back.
        assertTrue(PlayerSteps.position() >= pausedAt);

        expand();
        assertTrue(PodcastsManager.getInstance().playerIsOpened);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.playerLayout).getLayoutParams()).topMargin);
        assertEquals("Марс", ((TextView) player().findViewById(R.id.podcastTitle)).getText().toString());
    }

    @Test
    public void fullPlayerPlaysPausesSkips15SecondsSeeksWithSliderAndStoresSpeed() throws Exception {
        playMars();
        expand();
        AppHost.run(2000);

        PlayerSteps.tap(player().findViewById(R.id.playPodcastButton));
        assertFalse(PodcastsManager.getInstance().isPlaying());
        PlayerSteps.tap(player().findViewById(R.id.playPodcastButton));
        assertTrue(PodcastsManager.getInstance().isPlaying());

        int at = PlayerSteps.position();
        PlayerSteps.tap(player().findViewById(R.id.forward));
        int moved = PlayerSteps.position() - at;
        // Forward skips 15 s. The range 14000 to 15100 allows for playback moving on between the
        // two reads.
        assertTrue("forward by " + moved, moved >= 14000 && moved <= 15100);
        at = PlayerSteps.position();
        PlayerSteps.tap(player().findViewById(R.id.backward));
        moved = at - PlayerSteps.position();
        assertTrue("back by " + moved, moved >= 14000 && moved <= 15100);

        Slider slider = player().findViewById(R.id.podcastSlider);
        // A touch at half the slider's width seeks to about 27500 ms, half of the 55 s episode, so
        // the time label reads 00:27.
        PlayerSteps.touch(slider, slider.getWidth() / 2f);
        AppHost.run(40);
        assertTrue("slid to " + PlayerSteps.position(), Math.abs(PlayerSteps.position() - 27500) < 500);
        assertEquals("00:27", ((TextView) player().findViewById(R.id.podcastCurrentTime)).getText().toString());

        PlayerSteps.tap(player().findViewById(R.id.speed_button));
        AlertDialog speeds = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 4 of the speed list is 2x. It is stored both as the float 2 and as the text "2x",
        // and playback keeps going.
        speeds.getListView().performItemClick(speeds.getListView().getChildAt(4), 4, 4);
        AppHost.run(40);
        assertEquals("2x", ((TextView) player().findViewById(R.id.speed_button)).getText().toString());
        assertEquals(2f, SharedPreferencesAPI.getFloat(PodcastsManager.AUDIO_SPEED, 1), 0.001);
        assertEquals("2x", SharedPreferencesAPI.getString(PodcastsManager.AUDIO_SPEED_TEXT, "1x"));
        assertTrue(PodcastsManager.getInstance().isPlaying());
    }

    @Test
    public void playlistInPlayerSwitchesTrack() throws Exception {
        playMars();
        expand();

        PlayerSteps.tap(player().findViewById(R.id.playlist_button));
        AppHost.run(500);
        RecyclerView playlist = player().findViewById(R.id.playlist);
        assertEquals(View.VISIBLE, main.findViewById(R.id.playlist_container).getVisibility());
        // The playlist holds the five episodes that were registered.
        assertEquals(5, playlist.getAdapter().getItemCount());
        PlayerSteps.tap(PlayerSteps.withText(playlist, "Сон").get(0));

        // The switch is done once the last player plays 1004's file, and the mini bar then shows
        // "Сон".
        assertTrue(AppHost.waitFor(() -> PlayerSteps.playing(episodes.get(1).getFile().getUrl()), 5000));
        assertEquals(1004, PodcastsManager.getInstance().getCurrentPodcast().getId());
        assertEquals("Сон", ((TextView) bar().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void chosenSpeedStaysAsChosenAcrossATrackSwitch() throws Exception {
        playMars();
        expand();
        PlayerSteps.tap(player().findViewById(R.id.speed_button));
        AlertDialog speeds = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 is 1.5x, and the stored speed must still be exactly 1.5 after the track switch.
        speeds.getListView().performItemClick(speeds.getListView().getChildAt(2), 2, 2);

        PlayerSteps.tap(player().findViewById(R.id.playlist_button));
        AppHost.run(500);
        PlayerSteps.tap(PlayerSteps.withText(player().findViewById(R.id.playlist), "Сон").get(0));

        assertTrue(AppHost.waitFor(() -> PlayerSteps.playing(episodes.get(1).getFile().getUrl()), 5000));
        assertEquals(1.5f, SharedPreferencesAPI.getFloat(PodcastsManager.AUDIO_SPEED, 1), 0f);
    }

    @Test
    public void playerExtrasShowDescriptionShareDownloadGoToPodcastAndCollapse() throws Exception {
        playMars();
        expand();

        PlayerSteps.tap(player().findViewById(R.id.more_button));
        AppHost.run(500);
        assertEquals(View.VISIBLE, player().findViewById(R.id.info_container).getVisibility());
        // The extras panel shows the description of 1005, as the API returned it with the
        // description field.
        assertEquals(episodes.get(0).getDescription(), ((TextView) player().findViewById(R.id.episode_description)).getText().toString());

        PlayerSteps.tap(player().findViewById(R.id.share_episode));
        Intent[] shared = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        assertEquals(Intent.ACTION_SEND, shared[0].getAction());
        // The shared text ends with the podcast's id (101) and the episode's id (1005).
        assertTrue(shared[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("/podcast/101/1005"));

        TextView download = player().findViewById(R.id.download_episode);
        PlayerSteps.tap(download);
        // The download first shows a toast. Its button text turns to "Удалить" once the file is
        // ready, which can take up to 10 s.
        assertTrue(AppHost.waitFor(() -> "Загружаем...".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue("download: " + download.getText(), AppHost.waitFor(() -> "Удалить".contentEquals(download.getText()), 10000));

        // Going to the podcast pushes exactly one page onto the shown tab's stack and closes the
        // full player.
        int pages = main.activeFragment.getChildFragmentManager().getFragments().size();
        PlayerSteps.tap(player().findViewById(R.id.move_to_podcast));
        assertTrue(AppHost.waitFor(() -> main.activeFragment.getChildFragmentManager().getFragments().size() == pages + 1, 3000));
        assertFalse(PodcastsManager.getInstance().playerIsOpened);
        assertFalse(PlayerSteps.withText(PlayerSteps.page(main), "Наука за завтраком").isEmpty());

        // Three ways collapse the full player: its collapse button, a downward swipe, and Back.
        // None of them stops playback.
        expand();
        PlayerSteps.tap(player().findViewById(R.id.collapse_player));
        AppHost.run(500);
        assertTrue(collapsed());
        expand();
        PlayerSteps.swipeDown(player());
        AppHost.run(500);
        assertTrue(collapsed());
        expand();
        main.onBackPressed();
        AppHost.run(500);
        assertTrue(collapsed());
        assertTrue(PodcastsManager.getInstance().isPlaying());
    }

    @Test
    public void mediaSessionCommandsAndNotificationControlPlayback() throws Exception {
        playMars();
        AppHost.run(2000);

        // sessionCommand calls the session's callback binder the way the system does, and then
        // runs the looper for 100 ms.
        PlayerSteps.sessionCommand("onPause");
        assertEquals(State.PAUSED, PlayerSteps.player().getState());
        // The pause reaches the UI: the mini bar's button shows the stroke play icon.
        assertEquals(R.drawable.ic_icon_play_stroke,
                shadowOf(((ImageView) bar().findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId());
        PlayerSteps.sessionCommand("onPlay");
        assertEquals(State.STARTED, PlayerSteps.player().getState());
        int at = PlayerSteps.position();
        // onNext and onPrevious skip about 15 s within the same episode rather than changing
        // track. The ranges allow for playback moving between reads.
        PlayerSteps.sessionCommand("onNext");
        int moved = PlayerSteps.position() - at;
        assertTrue("next by " + moved, moved >= 13000 && moved <= 15200);
        at = PlayerSteps.position();
        PlayerSteps.sessionCommand("onPrevious");
        moved = at - PlayerSteps.position();
        assertTrue("previous by " + moved, moved >= 14000 && moved <= 15200);

        // Exactly one notification is shown, titled "Марс". Its content intent opens MainActivity
        // with the action "openplayer".
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Марс", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("openplayer", open.getAction());
        // The notification's first action pauses playback, and the media session stays active
        // while paused.
        n.actions[0].actionIntent.send();
        AppHost.run(100);
        assertEquals(State.PAUSED, PlayerSteps.player().getState());
        assertNotNull(PodcastsManager.getInstance().getSession());
        assertTrue(PodcastsManager.getInstance().getSession().isActive());
    }

    @Test
    public void notificationTapOpensTheFullPlayer() throws Exception {
        playMars();
        Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        // Sending the content intent starts a new MainActivity, taken with AppHost.next. That
        // activity opens straight to the full player for the current episode.
        n.contentIntent.send();
        main = AppHost.next(2000);
        AppHost.run(500);

        assertTrue(PodcastsManager.getInstance().playerIsOpened);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.playerLayout).getLayoutParams()).topMargin);
        assertEquals("Марс", ((TextView) player().findViewById(R.id.podcastTitle)).getText().toString());
    }
}
