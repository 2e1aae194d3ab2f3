/*
 * Lets a signed-out user ask the server to restore a password, and finishes sign-in or skip flows.
 * The form is pre-filled from the "last_login" argument. The next button sends a restore request
 * with the current session id: success hides the form container, and failures put an error on the
 * input layout. On each view creation the fragment registers a login-success callback with
 * AuthManager. On success that callback reopens MainActivity as the root of a cleared task. The
 * skip button registers its own callback before calling skipLogin, so the callback is in place
 * when skipping completes.
 */
package ru.fensazo.android.podcaster.ui.auth.restorepass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.DestroyMainEvent;
import ru.fensazo.android.podcaster_core.events.LoginWithSubscriptionEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.MegafonProgressBar;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsAuthView;

public class RestorePassRequestFragment extends BaseFragment {

    private RestorePassRequestViewModel homeTabViewModel;

    @BindView(R.id.login_edit_text)
    CoreEditText passCodeView;

    @BindView(R.id.socialView)
    SocialsAuthView socialView;

    @BindView(R.id.phone_container)
    TextInputLayout passCodeLayout;

    @BindView(R.id.error_message)
    CoreTextView errorMessage;

    @BindView(R.id.progress)
    MegafonProgressBar progress;

    @BindView(R.id.main_container)
    View mainContainer;

    Handler handler = new Handler();
    int scenario = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        homeTabViewModel = new ViewModelProvider(this).get(RestorePassRequestViewModel.class);

        View root = inflater.inflate(R.layout.fragment_restore_password_request, container, false);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.ok_button)
    void okButton() {
        // Leaves the screen the same way the system back button would, so the host activity
        // decides where to go.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.next_button)
    void next() {

        // The request is asynchronous and sends null as its first argument alongside the stored
        // session id; the callbacks below run once the server answers.
        ApiClient.getApi().restorePasswordRequest(null, AuthResponse.getInstance().getSessionId()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody item) {
                // A successful request only hides the form container; no message is set here.
                mainContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code, String message) {
                // A 422 leaves the layout's current error unchanged; any other code replaces it
                // with the generic unknown-error text. A reply after the user left shows nothing.
                if (code == 422 || !isAdded()) {

                } else {
                    passCodeLayout.setError(getResources().getString(R.string.unknown_error));
                }
            }

            @Override
            public void onFieldError(FieldError error) {
                // Server-side validation errors are shown on the same layout as the other errors,
                // using the server's own message text.
                passCodeLayout.setError(error.message);
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with an arguments bundle, because getArguments() returns
        // null otherwise and this line then throws a NullPointerException.
        passCodeView.setText(getArguments().getString("last_login"));

        // Double-brace initialisation builds an anonymous ArrayList subclass; the three social
        // sign-in options are passed in the order google, facebook, vkontakte.
        socialView.setSocials(new ArrayList<String>() {{
            add("google");
            add("facebook");
            add("vkontakte");
        }});

        // The callback is set again each time the view is created, so it always refers to the
        // current view's progress bar and host activity.
        AuthManager.getInstance().setLoginSuccessCallback(new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile item) {
                // The progress bar is hidden at once, and the rest of the work waits 300 ms on the
                // current thread's looper.
                progress.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(() -> {
                    AnalyticsStrategy.getInstance().authLogin();
                    // This cast needs the fragment to be hosted by AuthActivity; any other host
                    // throws ClassCastException. fromMain selects whether the main screen is told
                    // to tear itself down first.
                    if (((AuthActivity)getActivity()).fromMain) {
                        EventBus.getDefault().post(new DestroyMainEvent());
                        if (((AuthActivity)getActivity()).fromSubscription != null) {
                            String fromSubscription = ((AuthActivity)getActivity()).fromSubscription;
                            // Timeline when sign-in started from a subscription: handling at 300
                            // ms, MainActivity restart at 300 + 200 = 500 ms, then this event at
                            // 300 + 800 = 1100 ms, so it reaches the new main screen.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LoginWithSubscriptionEvent(fromSubscription));
                                }
                            }, 800);
                        }
                        // A promo code typed before sign-in follows the same way.
                        ((AuthActivity)getActivity()).handOnPromocode();
                        // MainActivity.activity is a static reference that may not be set; any
                        // exception is ignored so the restart below still runs.
                        try {
                            MainActivity.activity.finish();
                        } catch (Exception ignored) {}
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK discards the whole existing
                                // task, so MainActivity becomes its only activity and back does
                                // not return to sign-in.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }, 200);
                    } else {
                        // When sign-in did not start from the main screen, the flow skips the
                        // teardown event, subscription and promo code steps, and only restarts
                        // MainActivity.
                        try {
                            MainActivity.activity.finish();
                        } catch (Exception ignored) {}
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }, 200);
                    }
                }, 300);
            }
        });
    }

    @OnClick(R.id.skip_button)
    public void onSkip() {
        // The callback uses the raw ResponseCallback type and must be registered before
        // skipLogin() below, otherwise AuthManager has nothing to notify.
        AuthManager.getInstance().setSkipCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object item) {
                AnalyticsStrategy.getInstance().skipLogin();
                // Coming from main, finishing this activity reveals the existing main screen;
                // otherwise a fresh MainActivity replaces the whole task.
                if (((AuthActivity)getActivity()).fromMain) {
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        AuthManager.getInstance().skipLogin();
    }
}
