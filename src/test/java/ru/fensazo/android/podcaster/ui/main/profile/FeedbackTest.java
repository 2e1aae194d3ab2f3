/*
 * Drives the feedback form opened from the Profile tab's main page, after an anonymous sign-in and
 * a Main start through ProfileSteps. One test fills all three fields and follows the confirmation
 * dialog back to the main page. The other taps send with one more field filled each time and
 * checks which input layout shows the error.
 */
package ru.fensazo.android.podcaster.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.ProfileSteps;
import ru.fensazo.android.podcaster.ui.main.profile.feedback.FeedbackFragment;
import ru.fensazo.android.podcaster.ui.main.profile.profilemain.ProfileMainFragment;

/** Sending feedback from the Profile tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Taps the feedback row on the Profile main page and returns the form's root view once
     * FeedbackFragment is the top page.
     */
    private static View feedback(MainActivity main) {
        ProfileSteps.tap(ProfileMainTest.profile(main).findViewById(R.id.feedback_item));
        return ProfileSteps.waitTop(main, FeedbackFragment.class).getView();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * A null result means the container shows no error.
     */
    private static CharSequence error(View form, int id) {
        return ((TextInputLayout) form.findViewById(id)).getError();
    }

    @Test
    public void sentFeedbackIsConfirmedAndContinueGoesBack() {
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();
        View form = feedback(main);

        type(form, R.id.email, "reader@example.com");
        type(form, R.id.theme, "Другое");
        type(form, R.id.message, "Спасибо за приложение");
        ProfileSteps.tap(form.findViewById(R.id.send_button));

        // Sending is asynchronous, so this polls for up to 3000 ms until the latest dialog is an
        // AlertDialog that is still showing.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 3000));
        AlertDialog sent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button closes the confirmation, and the test then requires
        // ProfileMainFragment to be back on top.
        ProfileSteps.tap(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        ProfileSteps.waitTop(main, ProfileMainFragment.class);
    }

    @Test
    public void eachEmptyFieldAndABadEmailAreShownOnTheirField() {
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();
        View form = feedback(main);
        View send = form.findViewById(R.id.send_button);

        // With every field empty only the email error is shown, so each tap reveals the next empty
        // field in order: email, theme, message.
        ProfileSteps.tap(send);
        assertEquals("Необходимо заполнить email", error(form, R.id.email_container));
        type(form, R.id.email, "reader");
        assertNull(error(form, R.id.email_container));
        ProfileSteps.tap(send);
        assertEquals("Необходимо заполнить тему", error(form, R.id.theme_container));
        type(form, R.id.theme, "Другое");
        ProfileSteps.tap(send);
        assertEquals("Необходимо заполнить сообщение", error(form, R.id.message_container));
        type(form, R.id.message, "Текст");
        // Keeping the latest dialog lets the last assertion show that a bad email opens no new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        ProfileSteps.tap(send);

        // "reader" is not a valid address, so once all fields are filled the error returns to the
        // email container, possibly after a delay.
        assertTrue(AppHost.waitFor(() -> "Неверный формат email".contentEquals(String.valueOf(error(form, R.id.email_container))), 3000));
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
