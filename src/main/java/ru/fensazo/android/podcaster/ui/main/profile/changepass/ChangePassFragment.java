/*
 * Lets the user change their password: send checks three password fields in order, and only when
 * every check passes does it call ApiClient's setPassword. Whether the profile has an empty
 * password decides both whether the old-password field is shown and whether an old password is
 * sent. One text watcher clears all errors on any edit. The send button is disabled while the
 * request runs and restored in releaseUi, and a successful reply closes the screen through the
 * activity's back handling.
 */
package ru.fensazo.android.podcaster.ui.main.profile.changepass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class ChangePassFragment extends BaseFragment {

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so the same instance comes back
     * after a configuration change.
     */
    private ChangePassViewModel profileTabViewModel;

    /**
     * These fields are filled by ChangePassFragment_ViewBinding and set back to null by its
     * unbind, so they hold views only between those two calls.
     */
    @BindView(R.id.old_pass_container)
    TextInputLayout oldPassContainer;
    @BindView(R.id.new_pass_container)
    TextInputLayout newPassContainer;
    @BindView(R.id.repeat_pass_container)
    TextInputLayout repeatPassContainer;
    @BindView(R.id.old_pass)
    CoreEditText oldPass;
    @BindView(R.id.new_pass)
    CoreEditText newPass;
    @BindView(R.id.repeat_pass)
    CoreEditText repeatPass;
    @BindView(R.id.pagerTitle)
    CoreTextView title;
    @BindView(R.id.send_button)
    CoreTextView sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileTabViewModel = ViewModelProviders.of(this).get(ChangePassViewModel.class);
        return inflater.inflate(R.layout.fragment_change_pass, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One watcher serves all three fields, so an edit in any field clears all three errors; a
        // mismatch message shown on two fields goes away together.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPassContainer.setError(null);
                newPassContainer.setError(null);
                repeatPassContainer.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // With no current password there is nothing to confirm, so the old-password field is
        // hidden; send then skips its check and passes null in its place.
        if (UserProfile.getInstance().isEmptyPassword()){
            oldPassContainer.setVisibility(View.GONE);
        }
        oldPass.addTextChangedListener(textWatcher);
        newPass.addTextChangedListener(textWatcher);
        repeatPass.addTextChangedListener(textWatcher);
        title.setText(getString(R.string.change_pass));

    }

    @OnClick(R.id.back_button)
    void exit(){
        getActivity().onBackPressed();
    }

    @OnClick(R.id.send_button)
    void send(){
        // Checks run in order and stop at the first failure, so one message shows at a time; a
        // mismatch marks two fields. Length counts characters: "12345" (5) fails, "123456" passes.
        if (!UserProfile.getInstance().isEmptyPassword()&&oldPass.getText().toString().isEmpty()) oldPassContainer.setError(getString(R.string.need_old_pass));
        else if (newPass.getText().toString().isEmpty()) newPassContainer.setError(getString(R.string.need_new_pass));
        else if (repeatPass.getText().toString().isEmpty()) repeatPassContainer.setError(getString(R.string.need_repeat_pass));
        else if (newPass.getText().toString().length()<6) newPassContainer.setError(getString(R.string.wrong_pass_format));
        else if (!repeatPass.getText().toString().equals(newPass.getText().toString())){
            repeatPassContainer.setError(getString(R.string.password_not_same));
            newPassContainer.setError(getString(R.string.password_not_same));
        }
        else {
            // Disabling and dimming the button to half opacity keeps repeated taps from enqueuing
            // a second request; releaseUi below undoes all three changes.
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
            sendButton.setAlpha(0.5f);
            // For a profile with an empty password the old password goes out as null; the third
            // argument is always null here.
            ApiClient.getApi().setPassword(UserProfile.getInstance().isEmptyPassword()?null:oldPass.getText().toString(), newPass.getText().toString(), null).enqueue(new ResponseCallback<UserProfile>() {
                @Override
                public void onSuccess(UserProfile userProfile) {
                    // A successful change leaves the screen the same way the back button does.
                    getActivity().onBackPressed();
                }

                @Override
                public void error422(String errorMessage) {
                    // The base handling runs first; a 422 reply is then shown as a wrong old
                    // password on the old-password field.
                    super.error422(errorMessage);
                    // A reply that comes after the user left has no screen to show it.
                    if (!isAdded()) return;
                    oldPassContainer.setError(getString(R.string.wrong_pass));
                }

                @Override
                public void releaseUi() {
                    // Restores full opacity and clickability only after the base release has run.
                    super.releaseUi();
                    sendButton.setAlpha(1f);
                    sendButton.setClickable(true);
                    sendButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    public String getFragmentTag() {
        return "ChangePassFragment";
    }
}
