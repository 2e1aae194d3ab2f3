package ru.fensazo.android.podcaster.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;

/** Steps the trailer and story tests share: a signed-in start, Main's home sections and pages, the story reader. */
public final class StoryTrailerSteps {
    private StoryTrailerSteps() {
    }

    /** Config and an anonymous profile, as the splash screen gets them. */
    public static UserProfile signIn() throws IOException {
        AppHost.backend();
        ApiClient.getApi().config().execute().body().save();
        UserProfile profile = ApiClient.getApi().authAnonymous(AuthManager.getFixedUuid(Long.toHexString(System.nanoTime())), UserProfile.EXPAND_STRING).execute().body();
        profile.save();
        return profile;
    }

    /** The home section shown by a holder of this type, once the home page has loaded. */
    public static <T extends RecyclerView.ViewHolder> T section(MainActivity main, Class<T> type) {
        assertTrue(AppHost.waitFor(() -> holder(main, type) != null, 10000));
        return holder(main, type);
    }

    private static <T extends RecyclerView.ViewHolder> T holder(MainActivity main, Class<T> type) {
        RecyclerView blocks = main.findViewById(R.id.blocks);
        if (blocks == null) {
            return null;
        }
        for (int i = 0; i < blocks.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = blocks.getChildViewHolder(blocks.getChildAt(i));
            if (type.isInstance(holder)) {
                return type.cast(holder);
            }
        }
        return null;
    }

    /** The story reader on screen, or null. */
    public static Dialog reader() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the shown view with this text or content description. */
    public static void click(View root, CharSequence text) {
        View view = AppHost.find(root, text);
        assertNotNull("no view " + text, view);
        view.performClick();
    }

    /** Closes the story reader with its close button. */
    public static void closeReader() {
        Dialog reader = reader();
        assertNotNull(reader);
        click(reader.getWindow().getDecorView(), "Закрыть");
    }
}
