/*
 * Shows a feedback form with email, topic and message fields and sends it to the server. The send
 * click checks the three fields in a fixed order, stops at the first empty one and marks its
 * container with an error. One shared watcher clears all three errors on any later edit. When
 * every field is filled, the three texts go to the feedback API call. Success opens a dialog whose
 * button leaves the screen, and a 422 reply marks the email field.
 */
package ru.fensazo.android.podcaster.ui.main.profile.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import okhttp3.ResponseBody;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class FeedbackFragment extends BaseFragment {
    private FeedbackViewModel profileTabViewModel;

    @BindView(R.id.pagerTitle)
    CoreTextView title;
    @BindView(R.id.theme)
    AppCompatAutoCompleteTextView theme;
    @BindView(R.id.email_container)
    TextInputLayout emailContainer;
    @BindView(R.id.message_container)
    TextInputLayout messageContainer;
    @BindView(R.id.theme_container)
    TextInputLayout themeContainer;
    @BindView(R.id.email)
    CoreEditText email;
    @BindView(R.id.message)
    CoreEditText message;
    @OnClick(R.id.back_button)
    void exit(){
        getActivity().onBackPressed();
    }
    @OnClick(R.id.send_button)
    void send(){
        // Checks run email, then topic, then message, and each returns early, so with all three
        // empty only the email container gets an error.
        if(email.getText().toString().isEmpty()){
            emailContainer.setError("Необходимо заполнить email");
            return;
        }
        if(theme.getText().toString().isEmpty()){
            themeContainer.setError("Необходимо заполнить тему");
            return;
        }
        if(message.getText().toString().isEmpty()){
            messageContainer.setError("Необходимо заполнить сообщение");
            return;
        }
        // The texts are read again from the views after validation. The request runs
        // asynchronously, and the callback below handles its result.
        ApiClient.getApi().feedback(email.getText().toString(), theme.getText().toString(), message.getText().toString())
                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody models) {
                        // The dialog uses the hosting activity and the app's dialog style. Its
                        // continue button leaves the screen the same way as the back button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                        builder.setTitle(R.string.sended).setMessage(R.string.sended_message)
                                .setPositiveButton(R.string.continue_s, (dialog, which) -> {
                                    getActivity().onBackPressed();
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    @Override
                    public void error422(String error) {
                        // The base handling runs first, then the email container is flagged, so a
                        // 422 from the server is always shown as an email format error whatever
                        // the field at fault.
                        super.error422(error);
                        emailContainer.setError("Неверный формат email");
                    }
                });
    }


    @Override
    public String getFragmentTag() {
        return "ProfileDataTabFragment";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so it is kept across re-creations of the
        // fragment's view.
        profileTabViewModel =
                ViewModelProviders.of(this).get(FeedbackViewModel.class);
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any edit clears the validation errors on all fields
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All three are cleared, not only the edited field, because one watcher serves
                // every field and does not check which view fired.
                emailContainer.setError(null);
                messageContainer.setError(null);
                themeContainer.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The same watcher instance is registered on all three fields.
        email.addTextChangedListener(watcher);
        theme.addTextChangedListener(watcher);
        message.addTextChangedListener(watcher);

        title.setText(getResources().getString(R.string.feedback_item));


        // The adapter shows the types array as drop-down suggestions for the topic field. Since
        // only emptiness is validated, typed text outside the list is also accepted.
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.selector_text_view, types);
        theme.setAdapter(adapter);
    }

    /**
     * Four fixed topic choices. This field initializer runs at construction, before onViewCreated
     * reads it.
     */
    private String[] types = new String[]{
            "Премиум аккаунт",
            "Вопросы в тех. поддержку",
            "Предложения и пожелания",
            "Другое"
    };
}
