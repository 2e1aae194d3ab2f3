/*
 * Shows the signed-in user's profile: editable first name, phone, email, change-password link,
 * linked social accounts and a push notification switch. checkProfile fills these views from the
 * UserProfile singleton. It runs on view creation and after each successful social bind or unbind,
 * once the server reply has been saved. Tapping a social icon unlinks that account if it is linked
 * and otherwise starts binding it. The name is edited in a field shown in place of its preview
 * label, mirrored into the label as it is typed, and sent to the server when focus changes.
 */
package ru.fensazo.android.podcaster.ui.main.profile.profileinfo;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.Locale;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.profile.changepass.ChangePassFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster.utils.GCMAPI;
import ru.fensazo.android.podcaster.utils.SocialsManagerImpl;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsManager;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class ProfileInfoFragment extends BaseFragment {
    private ProfileInfoViewModel profileTabViewModel;

    @BindView(R.id.username)
    CoreEditText username;
    @BindView(R.id.usernamePreview)
    CoreTextView usernamePreview;
    @BindView(R.id.change_pass)
    CoreTextView changePass;
    @BindView(R.id.app_version)
    CoreTextView appVersion;
    @BindView(R.id.google)
    AppCompatImageView google;
    @BindView(R.id.facebook)
    AppCompatImageView facebook;
    @BindView(R.id.vk)
    AppCompatImageView vk;
    @BindView(R.id.phone)
    CoreTextView phone;
    @BindView(R.id.email)
    CoreTextView email;
    @BindView(R.id.pass_line)
    View passLine;
    @BindView(R.id.emailLine)
    View emailLine;
    @BindView(R.id.email_container)
    View emailContainer;
    @BindView(R.id.phoneLine)
    View phoneLine;
    @BindView(R.id.phone_container)
    View phoneContainer;
    @BindView(R.id.focusable)
    View focusable;

    /**
     * Preference key for the push setting. A missing value is read as enabled in both places it is
     * read.
     */
    public static final String GET_NOTIFICATIONS = "getNotifications";
    @BindView(R.id.push_switch)
    SwitchCompat pushSwitch;

    @OnClick(R.id.usernamePreview)
    public void usernamePreview() {
        username.setVisibility(View.VISIBLE);
        usernamePreview.setVisibility(View.GONE);
        username.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(username, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.vk)
    public void vkClick() {
        // The same toggle as the facebook and google clicks: a linked account is unlinked and an
        // unlinked one is bound, and both paths end in rCallback.
        if (UserProfile.getInstance().hasVk()) {
            removeSocial("vkontakte");
        } else {
            SocialsManager.getInstance().bindVK(rCallback);
        }
    }

    /**
     * Shared by all bind and unbind requests. The returned profile is saved, and then checkProfile
     * redraws the whole screen from UserProfile.getInstance().
     */
    ResponseCallback<UserProfile> rCallback = new ResponseCallback<UserProfile>() {
        @Override
        public void onSuccess(UserProfile models) {
            models.save();
            checkProfile();
        }
    };

    // Refuses to unlink the social account when it is the only remaining way to sign in
    private void removeSocial(String soc) {
        // Example: with one linked social, a phone of 0 and an empty email, unlinking would leave
        // no way to sign in, so a toast appears and no request is sent. A phone above zero, a
        // non-empty email or a second social lets the request through.
        if (UserProfile.getInstance().getSocials().size() == 1 && UserProfile.getInstance().getPhone() <= 0 && UserProfile.getInstance().getEmail().isEmpty()) {
            Toast.makeText(getContext(), getResources().getString(R.string.single_account), Toast.LENGTH_LONG).show();
            return;
        }
        ApiClient.getApi().removeSocial(soc,
                "token,subscriptions,socials,placeholders")
                .enqueue(rCallback);
    }

    @OnClick(R.id.facebook)
    public void facebookClick() {
        if (UserProfile.getInstance().hasFacebook())
            removeSocial("facebook");
        else {
            SocialsManager.getInstance().bindFB(rCallback);
        }
    }

    @OnClick(R.id.google)
    public void googleClick() {
        if (UserProfile.getInstance().hasGoogle())
            removeSocial("google");
        else {
            SocialsManager.getInstance().bindGoogle(rCallback);
        }
    }

    @Override
    public String getFragmentTag() {
        return "ProfileInfoFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        profileTabViewModel =
                ViewModelProviders.of(this).get(ProfileInfoViewModel.class);
        return inflater.inflate(R.layout.fragment_profile_info, container, false);
    }

    @OnClick(R.id.change_pass)
    public void changePass() {
        // Moving focus to the placeholder view fires the name field's focus listener, which may
        // send a changed name, before the password screen is opened.
        username.clearFocus();
        focusable.requestFocus();
        ChangePassFragment fragment = new ChangePassFragment();
        // The new fragment is added on top of the activity's current fragment. The cast requires
        // the host to be a MainActivity.
        FragmentWorker.addFragment(((MainActivity)getActivity()).getCurrentFragment(), fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SocialsManagerImpl.create(getActivity());
        // The views are filled before the listeners below are attached, so this first setText on
        // the name field does not reach the text watcher.
        checkProfile();
        // Sends the edited name to the server whenever it differs from the stored one
        username.setOnFocusChangeListener((v, hasFocus) -> {
            // Only losing focus restores the preview, but the save check below runs on every focus
            // change, including gaining focus.
            if (!hasFocus) {
                usernamePreview.setVisibility(View.VISIBLE);
                username.setVisibility(View.GONE);
            }
            // Nothing is sent when the text equals the stored first name. A null stored name
            // always leads to a request, even when the field is empty.
            if (UserProfile.getInstance().getFirstName() != null && UserProfile.getInstance().getFirstName().equals(username.getText().toString()))
                return;
            // Gender and birthday are sent as currently stored, alongside the edited name. The
            // reply is saved, but the screen is not redrawn.
            ApiClient.getApi().setProfile(username.getText().toString(), UserProfile.getInstance().getGender(),
                    UserProfile.getInstance().getBirthday())
                    .enqueue(new ResponseCallback<UserProfile>() {
                        @Override
                        public void onSuccess(UserProfile models) {
                            models.save();
                        }
                    });

        });
        appVersion.setText("Версия 1.0.33 (49)");
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the preview label in step with every edit, so it shows the new name once
                // the field hides again.
                usernamePreview.setText(username.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    @OnCheckedChanged(R.id.push_switch)
    public void pushSwitch(CompoundButton buttonView, boolean isChecked) {
        // Also takes focus off the name field, which may trigger its save.
        username.clearFocus();
        focusable.requestFocus();
        // Returns when the stored value already matches. This covers checkProfile calling
        // setChecked with the stored value and avoids registering or unregistering a second time.
        if (SharedPreferencesAPI.getBoolean(GET_NOTIFICATIONS, true) == isChecked)
            return;
        // The preference is saved before the request runs, so it records the user's choice before
        // the result is known.
        SharedPreferencesAPI.saveBoolean(GET_NOTIFICATIONS, isChecked);
        // The switch stays unclickable until the register or unregister callback re-enables it,
        // which keeps requests from overlapping.
        pushSwitch.setClickable(false);
        GCMAPI.SimpleCallback callback = () -> {
            pushSwitch.setClickable(true);
        };
        if (isChecked)
            GCMAPI.register(callback, true);
        else
            GCMAPI.unregister(callback);

    }

    private void checkProfile() {
        UserProfile profile = UserProfile.getInstance();
        // The default of true matches the read in pushSwitch, so a fresh install shows
        // notifications as on.
        pushSwitch.setChecked(SharedPreferencesAPI.getBoolean(GET_NOTIFICATIONS, true));
        // A null first name becomes an empty string in both the field and the preview.
        username.setText(profile.getFirstName() == null ? "" : profile.getFirstName());
        usernamePreview.setText(profile.getFirstName() != null ? profile.getFirstName() : "");

        // A phone of zero or below counts as absent and hides both the phone row and its divider
        // line.
        if (profile.getPhone() > 0) {
            phoneContainer.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);
            String formated = null;
            // API 21 and above format the number for the default locale's country. Older versions
            // use the single-argument formatter.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                formated = PhoneNumberUtils.formatNumber(Long.toString(profile.getPhone()), Locale.getDefault().getCountry());
            else
                formated = PhoneNumberUtils.formatNumber(Long.toString(profile.getPhone()));
            phone.setText(formated);
        } else {
            phoneContainer.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
        }
        // getEmail must not return null here. An empty string hides the email row and its line.
        if (!profile.getEmail().isEmpty()) {
            emailContainer.setVisibility(View.VISIBLE);
            emailLine.setVisibility(View.VISIBLE);
            email.setText(profile.getEmail());
        } else {
            emailContainer.setVisibility(View.GONE);
            emailLine.setVisibility(View.GONE);
        }
        // The change-password link and its line appear only when the profile has a password.
        if (!profile.isEmptyPassword()) {
            passLine.setVisibility(View.VISIBLE);
            changePass.setVisibility(View.VISIBLE);
            changePass.setText("Сменить пароль");
        } else {
            changePass.setVisibility(View.GONE);
            passLine.setVisibility(View.GONE);
        }
        // Each linked social icon is tinted with the accent colour and each unlinked one white.
        // The tint is the only sign of link state on these three icons.
        if (profile.hasVk())
            vk.setColorFilter(getContext().getResources().getColor(R.color.colorAccent));
        else
            vk.setColorFilter(getContext().getResources().getColor(R.color.white));
        if (profile.hasFacebook())
            facebook.setColorFilter(getContext().getResources().getColor(R.color.colorAccent));
        else
            facebook.setColorFilter(getContext().getResources().getColor(R.color.white));
        if (profile.hasGoogle())
            google.setColorFilter(getContext().getResources().getColor(R.color.colorAccent));
        else
            google.setColorFilter(getContext().getResources().getColor(R.color.white));
    }
}
