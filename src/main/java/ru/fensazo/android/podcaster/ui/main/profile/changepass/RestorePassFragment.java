/*
 * Sets a new password from a reset token read from the fragment arguments under "reset_token",
 * reusing the change-password layout with the old-password field always hidden. send checks the
 * two password fields in order and stops at the first failure; once both pass, restorePassword is
 * called with the token and the new password. On success the stored "premiumIsClosed" entry and
 * the cached UserProfile are cleared and AuthActivity starts as a new task that replaces the
 * current one.
 */
package ru.fensazo.android.podcaster.ui.main.profile.changepass;

import android.content.Intent;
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

import okhttp3.ResponseBody;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class RestorePassFragment extends BaseFragment {

    private ChangePassViewModel profileTabViewModel;

    /**
     * Filled by RestorePassFragment_ViewBinding; for the old-password input only its container is
     * bound, since the screen only hides it.
     */
    @BindView(R.id.old_pass_container)
    TextInputLayout oldPassContainer;
    @BindView(R.id.new_pass_container)
    TextInputLayout newPassContainer;
    @BindView(R.id.repeat_pass_container)
    TextInputLayout repeatPassContainer;
    @BindView(R.id.new_pass)
    CoreEditText newPass;
    @BindView(R.id.repeat_pass)
    CoreEditText repeatPass;
    @BindView(R.id.pagerTitle)
    CoreTextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profileTabViewModel = ViewModelProviders.of(this).get(ChangePassViewModel.class);
        return inflater.inflate(R.layout.fragment_change_pass, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One watcher serves both fields, so an edit in either clears both errors, including a
        // mismatch message shown on the two at once.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPassContainer.setError(null);
                repeatPassContainer.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // A reset has no current password to confirm, so the old-password field is hidden whatever
        // the profile holds.
        oldPassContainer.setVisibility(View.GONE);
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
        // Checks run as: empty new, empty repeat, shorter than six characters, then a mismatch;
        // only the first failing check sets an error. For example, new "abcdef" with repeat
        // "abcdeg" passes the length check and fails on equality, which marks both fields.
        if (newPass.getText().toString().isEmpty()) newPassContainer.setError(getString(R.string.need_new_pass));
        else if (repeatPass.getText().toString().isEmpty()) repeatPassContainer.setError(getString(R.string.need_repeat_pass));
        else if (newPass.getText().toString().length()<6) newPassContainer.setError(getString(R.string.wrong_pass_format));
        else if (!repeatPass.getText().toString().equals(newPass.getText().toString())){
            repeatPassContainer.setError(getString(R.string.password_not_same));
            newPassContainer.setError(getString(R.string.password_not_same));
        }
        else {
            // The token is read from the arguments at the moment of sending, and no old password
            // is passed.
            ApiClient.getApi().restorePassword(getArguments().getString("reset_token"), newPass.getText().toString()).enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody responseBody) {
                    // The stored premiumIsClosed entry and the cached profile are cleared before
                    // the new screen starts.
                    SharedPreferencesAPI.remove("premiumIsClosed");
                    UserProfile.clear();
                    Intent i = new Intent(getActivity(), AuthActivity.class);
                    // NEW_TASK together with CLEAR_TASK makes AuthActivity the root of a new task
                    // and removes the current activities, so back cannot return to this screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public String getFragmentTag() {
        return "ProfileDataTabFragment";
    }
}
