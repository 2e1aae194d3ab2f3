package ru.fensazo.android.podcaster;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.inappstory.sdk.stories.ui.reader.StoryReader;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;

/**
 * Steps the start-up, deep-link and push tests share: an anonymous user of its own device, the
 * main screen, the onboarding story reader and the page on top of the current tab.
 */
public final class StartSteps {

    private StartSteps() {
    }

    /** Loads the config and signs in anonymously as the splash does, for a device of this id. */
    public static void signInAnonymously(String deviceId) {
        AppHost.backend();
        boolean[] done = new boolean[2];
        ApiClient.getApi().config().enqueue(new ResponseCallback<ConfigObject>() {
            @Override
            public void onSuccess(ConfigObject model) {
                model.save();
                done[0] = true;
            }
        });
        ApiClient.getApi().authAnonymous(AuthManager.getFixedUuid(deviceId), "token,subscriptions,socials,placeholders")
                .enqueue(new ResponseCallback<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile model) {
                        model.save();
                        done[1] = true;
                    }
                });
        assertTrue(AppHost.waitFor(() -> done[0] && done[1], 10000));
    }

    /** The main screen of an anonymous user, with the onboarding stories closed. */
    public static MainActivity openMain(String deviceId) {
        signInAnonymously(deviceId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        closeOnboarding();
        return main;
    }

    /** Waits for the onboarding story reader and closes it with its close button, as the user does. */
    public static void closeOnboarding() {
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StoryReader
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog reader = ShadowDialog.getLatestDialog();
        ArrayList<View> close = new ArrayList<>();
        reader.getWindow().getDecorView().findViewsWithText(close, "Закрыть", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        AppHost.run(20);
    }
}
