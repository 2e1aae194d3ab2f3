/*
 * Exercises the profile data page and the password page opened from it. Each test signs in through
 * ProfileSteps, starts Main and opens the page from the Profile tab. The tests cover editing the
 * name, toggling push, and linking social accounts by answering the activity the app starts for a
 * result. They also check that the sole login is not unlinked, and walk the password form through
 * each validation error to a server refusal. Server state is read back through ApiClient or
 * AppHost.backend, not only from the views.
 */
package ru.fensazo.android.podcaster.ui.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.ProfileSteps;
import ru.fensazo.android.podcaster.ui.main.profile.changepass.ChangePassFragment;
import ru.fensazo.android.podcaster.ui.main.profile.profileinfo.ProfileInfoFragment;
import ru.fensazo.android.podcaster.utils.MyGcmListenerService;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/** The profile data page and the password page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInfoTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Taps the profile_info row on the Profile main page and returns the view of
     * ProfileInfoFragment once it is on top.
     */
    private static View info(MainActivity main) {
        ProfileSteps.tap(ProfileMainTest.profile(main).findViewById(R.id.profile_info));
        return ProfileSteps.waitTop(main, ProfileInfoFragment.class).getView();
    }

    /** Answers the sign-in screen a link click opened, as its SDK's activity would. */
    private static void answer(MainActivity main, String accountId) {
        // Takes the next activity Main started for a result; if nothing was started, the null
        // fails the assert.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(opened);
        // Delivers RESULT_OK with an accountId extra to Main, so the app's result handling goes on
        // to link the account.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("accountId", accountId));
    }

    /**
     * The cast assumes a PorterDuffColorFilter is set; a missing or different filter fails the
     * test rather than returning false.
     */
    private static boolean accent(View icon) {
        PorterDuffColorFilter filter = (PorterDuffColorFilter) ((ImageView) icon).getColorFilter();
        return filter.getColor() == icon.getResources().getColor(R.color.colorAccent);
    }

    @Test
    public void editedNameIsSavedWhenTheFieldIsLeft() {
        ProfileSteps.anonymous();
        View page = info(ProfileSteps.main());
        TextView name = page.findViewById(R.id.username);

        // Tapping the preview shows the editable field, and the name is saved only when focus
        // leaves it, which clearFocus triggers.
        ProfileSteps.tap(page.findViewById(R.id.usernamePreview));
        assertEquals(View.VISIBLE, name.getVisibility());
        name.setText("Мария");
        name.clearFocus();

        // The local profile is polled first, and then the server copy is fetched directly to show
        // the change reached the backend.
        assertTrue(AppHost.waitFor(() -> "Мария".equals(UserProfile.getInstance().getFirstName()), 3000));
        assertEquals("Мария", ProfileSteps.call(ApiClient.getApi().getProfile(UserProfile.EXPAND_STRING)).getFirstName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.usernamePreview).getVisibility());
        assertEquals("Мария", ((TextView) page.findViewById(R.id.usernamePreview)).getText().toString());
    }

    @Test
    public void pushSwitchUnregistersAndRegistersTheDevice() {
        ProfileSteps.anonymous();
        // A random token keeps this device record apart from others on the backend, and the wait
        // below confirms the app registered it.
        String token = "fcm-" + UUID.randomUUID();
        Robolectric.setupService(MyGcmListenerService.class).onNewToken(token);
        MainActivity main = ProfileSteps.main();
        View page = info(main);
        View push = page.findViewById(R.id.push_switch);
        assertTrue(AppHost.waitFor(() -> AppHost.backend().pushDevice(token) != null, 3000));

        // Switching off stores false at once and keeps the switch unclickable until unregistering
        // finishes; the default of true makes a missing key fail the assert.
        push.performClick();
        assertFalse(SharedPreferencesAPI.getBoolean(ProfileInfoFragment.GET_NOTIFICATIONS, true));
        assertFalse(push.isClickable());
        assertTrue(AppHost.waitFor(() -> push.isClickable() && AppHost.backend().pushDevice(token) == null, 3000));

        // Switching back on stores true (default false, for the same reason) and registers the
        // same token again.
        push.performClick();
        assertTrue(SharedPreferencesAPI.getBoolean(ProfileInfoFragment.GET_NOTIFICATIONS, false));
        assertTrue(AppHost.waitFor(() -> push.isClickable() && AppHost.backend().pushDevice(token) != null, 3000));
    }

    @Test
    public void socialAccountsAreLinkedThroughTheirSdksAndUnlinked() {
        // A password account is used, so unlinking one social login still leaves a login.
        ProfileSteps.newAccount();
        MainActivity main = ProfileSteps.main();
        View page = info(main);
        String id = UUID.randomUUID().toString();

        ProfileSteps.tap(page.findViewById(R.id.google));
        AppHost.run(100);
        answer(main, id);
        assertTrue(AppHost.waitFor(() -> UserProfile.getInstance().hasGoogle(), 3000));
        ProfileSteps.tap(page.findViewById(R.id.facebook));
        answer(main, id);
        assertTrue(AppHost.waitFor(() -> UserProfile.getInstance().hasFacebook(), 3000));
        ProfileSteps.tap(page.findViewById(R.id.vk));
        answer(main, id);
        assertTrue(AppHost.waitFor(() -> UserProfile.getInstance().hasVk(), 3000));
        // A linked icon carries the accent colour; the other two icons are checked after vk is
        // unlinked.
        assertTrue(accent(page.findViewById(R.id.vk)));

        // A second tap on a linked icon unlinks it, and google and facebook keep their accent, so
        // only the tapped account changes.
        ProfileSteps.tap(page.findViewById(R.id.vk));
        assertTrue(AppHost.waitFor(() -> !UserProfile.getInstance().hasVk(), 3000));
        assertFalse(accent(page.findViewById(R.id.vk)));
        assertTrue(accent(page.findViewById(R.id.google)));
        assertTrue(accent(page.findViewById(R.id.facebook)));
    }

    @Test
    public void theOnlyLoginIsNotUnlinked() {
        // Here the account is anonymous, so vk becomes its only login.
        ProfileSteps.anonymous();
        MainActivity main = ProfileSteps.main();
        View page = info(main);
        ProfileSteps.tap(page.findViewById(R.id.vk));
        answer(main, UUID.randomUUID().toString());
        assertTrue(AppHost.waitFor(() -> UserProfile.getInstance().hasVk(), 3000));

        // Tapping vk now shows the single_account toast instead of unlinking; the fixed 300 ms run
        // lets the refusal appear. Both the local and the server profile still have vk.
        ProfileSteps.tap(page.findViewById(R.id.vk));
        AppHost.run(300);

        assertEquals(main.getString(R.string.single_account), ShadowToast.getTextOfLatestToast());
        assertTrue(UserProfile.getInstance().hasVk());
        assertTrue(ProfileSteps.call(ApiClient.getApi().getProfile(UserProfile.EXPAND_STRING)).hasVk());
    }

    /**
     * The change_pass row must be visible before it is tapped; the tests that use it sign in with
     * a password account.
     */
    private static View changePass(MainActivity main) {
        View page = info(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.change_pass).getVisibility());
        ProfileSteps.tap(page.findViewById(R.id.change_pass));
        return ProfileSteps.waitTop(main, ChangePassFragment.class).getView();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a null error into the text "null", so the comparison fails instead of
     * throwing when no error is shown.
     */
    private static String error(View form, int id) {
        return String.valueOf(((TextInputLayout) form.findViewById(id)).getError());
    }

    @Test
    public void passwordIsChangedAndThePageCloses() {
        UserProfile user = ProfileSteps.newAccount();
        MainActivity main = ProfileSteps.main();
        View form = changePass(main);

        // newAccount registers with secret1, so that is the old password here.
        type(form, R.id.old_pass, "secret1");
        type(form, R.id.new_pass, "secret2");
        type(form, R.id.repeat_pass, "secret2");
        ProfileSteps.tap(form.findViewById(R.id.send_button));

        ProfileSteps.waitTop(main, ProfileInfoFragment.class);
        // Signing in with secret2 through the API shows the server took the new password, since
        // ProfileSteps.call fails on an unsuccessful response.
        ProfileSteps.password(user.getEmail(), "secret2");
    }

    @Test
    public void passwordChecksStopAtTheFirstProblem() {
        ProfileSteps.newAccount();
        MainActivity main = ProfileSteps.main();
        View form = changePass(main);
        View send = form.findViewById(R.id.send_button);

        // Checks run in order and stop at the first failure: old, new and repeat are checked for
        // presence, then the new password's format, then the match, and only then is the server
        // asked.
        ProfileSteps.tap(send);
        assertEquals(main.getString(R.string.need_old_pass), error(form, R.id.old_pass_container));
        type(form, R.id.old_pass, "wrong-old");
        ProfileSteps.tap(send);
        assertEquals(main.getString(R.string.need_new_pass), error(form, R.id.new_pass_container));
        type(form, R.id.new_pass, "12345");
        ProfileSteps.tap(send);
        assertEquals(main.getString(R.string.need_repeat_pass), error(form, R.id.repeat_pass_container));
        type(form, R.id.repeat_pass, "12345");
        ProfileSteps.tap(send);
        // The format check rejects 12345, while 123456 passes it further down.
        assertEquals(main.getString(R.string.wrong_pass_format), error(form, R.id.new_pass_container));
        type(form, R.id.new_pass, "123456");
        ProfileSteps.tap(send);
        // A mismatch is flagged on both the new and the repeat containers.
        assertEquals(main.getString(R.string.password_not_same), error(form, R.id.repeat_pass_container));
        assertEquals(main.getString(R.string.password_not_same), error(form, R.id.new_pass_container));
        type(form, R.id.repeat_pass, "123456");
        ProfileSteps.tap(send);

        // wrong-old passes every local check but is refused by the server, whose message lands on
        // the old password field. The send button is enabled again and the page stays open.
        assertTrue(AppHost.waitFor(() -> main.getString(R.string.wrong_pass).equals(error(form, R.id.old_pass_container)), 3000));
        assertTrue(form.findViewById(R.id.send_button).isEnabled());
        assertTrue(AppHost.topPage(main) instanceof ChangePassFragment);

        // A refusal that comes once the user has gone back shows nowhere.
        send.performClick();
        // Going back right after a send leaves the request in flight; the 1000 ms run lets its
        // answer arrive after the page is gone, and any exception from that fails the test.
        main.onBackPressed();
        ProfileSteps.waitTop(main, ProfileInfoFragment.class);
        AppHost.run(1000);
    }
}
