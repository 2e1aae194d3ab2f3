/*
 * Tests the rating sheet that MainActivity shows around the end of an episode. playMarsFrom starts
 * the app, registers five episodes of one podcast, plays "Марс" and seeks the full player's slider
 * to a fraction of its width. It also fills main and episodes, which the helpers and checks read.
 * sheet returns the newest dialog only while it is a showing EpisodeRatingSheetDialog. One test
 * lets playback run out and sends four stars. The other switches track late and checks the sheet's
 * toasts for missing stars, a missing name and a server failure before a review finally goes
 * through.
 */
package ru.fensazo.android.podcaster.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeRatingSheetDialog;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.basemodels.EpisodeReview;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserToken;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

/**
 * Rating an episode after listening to it: the sheet that follows the end of an episode, its
 * stars-alone and review paths, and its checks.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeRatingTest {

    @Rule
    public final TestRule process = AppHost.process();

    private MainActivity main;
    private List<PodcastEpisode> episodes;

    @After
    public void tearDown() {
        // isOpened is a static field of the dialog, so it is cleared after each test to keep one
        // test's sheet state from reaching the next.
        EpisodeRatingSheetDialog.isOpened = false;
    }

    /** Plays "Марс" (55 s) from its podcast's page and seeks, in the full player, to the fraction given. */
    private void playMarsFrom(float fraction) throws Exception {
        main = PlayerSteps.startApp();
        // Registers audio for ids 1005 down to 1001 and keeps them in that order, so 1005 is the
        // episode rated here and index 1 is the next one.
        episodes = PlayerSteps.knowAudio("podcast", 1005, 1004, 1003, 1002, 1001);
        PlayerSteps.openPodcast(main, "Наука за завтраком");
        PlayerSteps.tapEpisode(main, "Марс");
        // Playback must have begun before the full player is opened and the slider is touched.
        assertTrue(AppHost.waitFor(() -> PodcastsManager.getInstance().isPlaying(), 5000));
        main.findViewById(R.id.media_player).performClick();
        AppHost.run(500);
        Slider slider = main.findViewById(R.id.playerScreen).findViewById(R.id.podcastSlider);
        // The touch lands at fraction × width: for the 55 s episode, 0.97 is about 53.4 s and 0.85
        // about 46.8 s, both within the last 15 seconds.
        PlayerSteps.touch(slider, slider.getWidth() * fraction);
    }

    private Dialog sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the newest dialog is a rating sheet that is still showing, so
        // waitFor(sheet() != null) ends only once the sheet is up.
        return d instanceof EpisodeRatingSheetDialog && d.isShowing() ? d : null;
    }

    /** Four stars, as a finger lifted on the fourth star. */
    private void giveFourStars(Dialog sheet) {
        // One star is 36 dp in pixels; at density 1 the touch falls at 136.8 px, between 108 and
        // 144, which is inside the fourth star.
        float star = 36 * main.getResources().getDisplayMetrics().density;
        PlayerSteps.touch(sheet.findViewById(R.id.customStars), 3.8f * star);
    }

    private void send(Dialog sheet) {
        sheet.findViewById(R.id.send_button).performClick();
        // Lets the send click's work run before the caller checks the toast or the sheet.
        AppHost.run(40);
    }

    @Test
    public void episodeListenedToTheEndAsksForStarsAndSendsThem() throws Exception {
        playMarsFrom(0.97f);

        assertTrue(AppHost.waitFor(() -> sheet() != null, 5000));
        Dialog sheet = sheet();
        // Playback moves on to the next episode (index 1) while the sheet is open.
        assertTrue("the next episode plays", AppHost.waitFor(() -> PlayerSteps.playing(episodes.get(1).getFile().getUrl()), 5000));
        giveFourStars(sheet);
        send(sheet);

        assertTrue(AppHost.waitFor(() -> !sheet.isShowing(), 3000));
        // The server must now store the 4 given as the user's rating of 1005.
        assertEquals(4, ApiClient.getApi().podcastEpisode("podcast", "1005", null).execute().body().getStarRatingUser());
    }

    @Test
    public void switchingAwayInTheLast15SecondsAsksForRatingAndReviewNeedsStarsNameAndServer() throws Exception {
        playMarsFrom(0.85f);
        AppHost.run(1100);
        View player = main.findViewById(R.id.playerScreen);
        PlayerSteps.tap(player.findViewById(R.id.playlist_button));
        AppHost.run(500);
        // Choosing "Сон" from the playlist leaves "Марс" before its end, and this must still bring
        // up the sheet.
        PlayerSteps.tap(PlayerSteps.withText(player.findViewById(R.id.playlist), "Сон").get(0));
        assertTrue(AppHost.waitFor(() -> sheet() != null, 5000));
        Dialog sheet = sheet();
        EditText name = sheet.findViewById(R.id.author_name);
        EditText text = sheet.findViewById(R.id.review_text);

        send(sheet);
        // Sending with no stars is refused with this toast.
        assertEquals("Необходимо оставить оценку", ShadowToast.getTextOfLatestToast());

        giveFourStars(sheet);
        text.setText("Слушается на одном дыхании");
        // The name field starts empty, so this send is refused for lack of a name.
        assertEquals("", name.getText().toString());
        send(sheet);
        assertEquals("Необходимо ввести имя", ShadowToast.getTextOfLatestToast());

        name.setText("Анна");
        UserToken token = UserProfile.getInstance().getToken();
        Field value = UserToken.class.getDeclaredField("value");
        value.setAccessible(true);
        // Keeps the issued value so the token can be restored after the failed send.
        String issued = (String) value.get(token);
        // the server no longer knows the session the app holds
        value.set(token, "expired");
        send(sheet);
        assertTrue(AppHost.waitFor(() -> "Неизвестная ошибка. Попробуйте позже".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // After the failure the sheet stays open with its stars, text and name, so the next send
        // can succeed without filling them in again.
        assertTrue(sheet.isShowing());

        value.set(token, issued);
        send(sheet);
        assertTrue(AppHost.waitFor(() -> !sheet.isShowing(), 3000));
        // A successful review also stores the entered name as the profile's first name.
        assertEquals("Анна", UserProfile.getInstance().getFirstName());
        List<EpisodeReview> reviews = ApiClient.getApi().episodeReviews("podcast", "1005", 1, 20, null).execute().body();
        // The first review on page 1 must carry the author and text entered in the sheet.
        assertEquals("Анна", reviews.get(0).getAuthor());
        assertEquals("Слушается на одном дыхании", reviews.get(0).getText());
    }
}
