/*
 * Runs the second sign-in step, in one of three modes chosen from the scenario string in the
 * shared AuthResponse: SMS code, existing password, or new password. Each mode submits the field
 * text through the AuthManager singleton. In SMS mode, it starts the SMS Retriever, fills the
 * field from SmsEvent, submits automatically once at least four characters are present, and counts
 * down the resend delay held in AuthResponse once a second. On a successful login it registers a
 * callback that, after short delays, finishes the old MainActivity and starts a new one in a
 * cleared task.
 */
package ru.fensazo.android.podcaster.ui.auth.code;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.auth.restorepass.RestorePassRequestFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.SmsCode;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.DestroyMainEvent;
import ru.fensazo.android.podcaster_core.events.LoginWithSubscriptionEvent;
import ru.fensazo.android.podcaster_core.events.SmsEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.MegafonProgressBar;
import ru.fensazo.android.podcaster_core.ui.widgets.PassCodeView;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsAuthView;

/**
 * forgotPass reads last_login from this fragment's arguments, so it must be created with arguments
 * set.
 */
public class EnterCodeFragment extends BaseFragment {

    @BindView(R.id.passCode)
    CoreEditText passCodeView;

    @BindView(R.id.socialView)
    SocialsAuthView socialView;

    @BindView(R.id.passCodeLayout)
    TextInputLayout passCodeLayout;

    @BindView(R.id.send_again)
    CoreTextView sendAgain;

    @BindView(R.id.forgot_pass)
    CoreTextView forgotPass;

    @BindView(R.id.code_timer)
    CoreTextView codeTimer;

    @BindView(R.id.error_message)
    CoreTextView errorMessage;

    @BindView(R.id.progress)
    MegafonProgressBar progress;

    @BindView(R.id.blocker)
    View blocker;


    /**
     * Every post and removal of resendRunnable uses this one instance, so removeCallbacks can find
     * queued ticks.
     */
    Handler handler = new Handler();
    // Ticks once a second while the resend countdown runs, then offers "send again"
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // The next tick is scheduled at an absolute uptime one second ahead, using postAtTime.
            long next = now + 1000;

            AuthResponse response = AuthResponse.getInstance();

            boolean isTimer = false;
            // Example: with resendIn 65, this tick shows 1 min 5 s, lowers it to 64 and queues the
            // next tick. The tick that shows 0:01 lowers it to 0, and the tick after that takes
            // the else branch.
            if (response.getCode() != null && response.getCode().resendIn > 0) {
                handler.postAtTime(this, next);
                isTimer = true;
            } else {
                // Drops any copy of this runnable that is still queued, so the countdown stops
                // completely.
                handler.removeCallbacks(this);
                sendAgain.setClickable(true);
                codeTimer.setVisibility(View.GONE);
                // Send again stays hidden while an error is shown; timerCheck makes it visible
                // again once the user edits the field.
                sendAgain.setVisibility(errorMessage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            }

            if (isTimer) {
                if (codeTimer != null) {
                    // Integer division and remainder split the seconds, for example 125 becomes 2
                    // min 5 s.
                    int min = (int) response.getCode().resendIn / 60;
                    int sec = (int) response.getCode().resendIn % 60;
                    String timerText = getResources().getString(R.string.resend_code_timer, min, sec);
                    codeTimer.setText(timerText);
                    codeTimer.setClickable(false);
                    codeTimer.setVisibility(errorMessage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    sendAgain.setVisibility(View.GONE);
                }
                // The countdown lives in the SmsCode held by the AuthResponse singleton, so a
                // later view of this fragment resumes from the remaining seconds.
                response.getCode().resendIn--;
                return;
            }

        }
    };

    public EnterCodeFragment() {
    }

    @OnClick(R.id.skip_button)
    public void onSkip() {
        // The callback is set before skipLogin so that it is already in place when AuthManager
        // reports success.
        AuthManager.getInstance().setSkipCallback(
                new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        AnalyticsStrategy.getInstance().skipLogin();

                        // When auth was opened from main, closing this activity is enough;
                        // otherwise MainActivity is started in a new task that replaces this one.
                        if (((AuthActivity) getActivity()).fromMain) {
                            getActivity().finish();
                        } else {
                            Intent i = new Intent(getActivity(), MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // CLEAR_TASK with NEW_TASK empties the task, so Back cannot return to
                            // the auth screens.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }

                    }
                }
        );
        AuthManager.getInstance().skipLogin();

    }

    /**
     * 0 means SMS code, 1 means password login and 2 means registration; onViewCreated sets it and
     * next() reads it.
     */
    int scenario = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void smsEvent(SmsEvent event) {

        // This field is null once the view binding is cleared; the event is then ignored.
        if (passCodeView == null)
            return;

        // Matches the localized your_code text, optional whitespace, then a run of letters and
        // digits, which is captured.
        Pattern pattern = Pattern.compile(Pattern.quote(getResources().getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)");
        Matcher matcher = pattern.matcher(event.getText());
        String auth = "";
        // If several matches exist, the last one wins; with no match, auth stays empty and the
        // field is cleared.
        while (matcher.find())
            auth = matcher.toMatchResult().group(1);
        // Setting the text fires the TextWatcher, which submits the code when it has four or more
        // characters.
        passCodeView.setText(auth);
    }


    private void startSmsListener() {
        // The outcome of starting the retriever is only logged; a failure does not change the
        // screen.
        SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                Log.e("startSmsRetriever", "success");
            }
        });
        task.addOnFailureListener(e -> Log.e("startSmsRetriever", "failure"));
    }


    private EnterCodeViewModel homeTabViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        homeTabViewModel = new ViewModelProvider(this).get(EnterCodeViewModel.class);

        return inflater.inflate(R.layout.fragment_enter_code, container, false);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so each view registers once; removing the
        // ticks keeps them from updating views that no longer exist.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(resendRunnable);
        super.onDestroyView();
    }

    /**
     * Changes only visibility: the timer while resendIn is above zero, otherwise send again.
     */
    private void timerCheck() {
        AuthResponse response = AuthResponse.getInstance();
        if (response.getCode() != null && response.getCode().resendIn > 0) {
            codeTimer.setVisibility(View.VISIBLE);
            sendAgain.setVisibility(View.GONE);
        } else {
            codeTimer.setVisibility(View.GONE);

            sendAgain.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.forgot_pass)
    void forgotPass() {
        RestorePassRequestFragment fragment = new RestorePassRequestFragment();
        fragment.setArguments(new Bundle());
        // Throws if this fragment was created without arguments, because getArguments() would then
        // be null.
        fragment.getArguments().putString("last_login", getArguments().getString("last_login"));
        FragmentWorker.replaceFragment(getActivity(), fragment);
    }

    @OnClick(R.id.next_button)
    void next() {

        // The same field text is sent as an SMS code, a password or a new password, depending on
        // the scenario.
        switch (scenario) {
            case 0:
                AuthManager.getInstance().smsCodeLogin(AuthResponse.getInstance(), passCodeView.getText().toString(), smsErrorCallback);
                break;
            case 1:
                AuthManager.getInstance().passwordLogin(AuthResponse.getInstance(), passCodeView.getText().toString(), new AuthManager.ErrorCallback() {
                    @Override
                    public void onError(String text) {

                    }

                    @Override
                    public void onError(Integer status, Integer resendIn) {

                    }

                    @Override
                    public void onError(Integer code, String message) {
                        // A reply that comes after the user left has no screen to show it.
                        if (!isAdded()) return;
                        errorMessage.setVisibility(View.VISIBLE);
                        String errorText = getString(R.string.unknown_error);
                        // 422 means a wrong password; any other code shows the generic error.
                        if (code == 422) {
                            errorText = getString(R.string.wrong_pass);
                        }
                        errorMessage.setText(errorText);
                    }
                });
                break;
            case 2:
                AuthManager.getInstance().passwordRegister(AuthResponse.getInstance(), passCodeView.getText().toString(), new AuthManager.ErrorCallback() {
                    @Override
                    public void onError(String text) {

                    }

                    @Override
                    public void onError(Integer status, Integer resendIn) {

                    }

                    @Override
                    public void onError(Integer code, String message) {
                        // A reply that comes after the user left has no screen to show it.
                        if (!isAdded()) return;
                        errorMessage.setVisibility(View.VISIBLE);
                        String errorText = getString(R.string.unknown_error);
                        // In registration, 422 means the new password was rejected for its format.
                        if (code == 422) {
                            errorText = getString(R.string.wrong_pass_format);
                        }
                        errorMessage.setText(errorText);

                    }
                });
                break;
        }
    }

    @OnClick(R.id.send_again)
    void resendSmsCode() {
        // Asks for a fresh code for the current session; on success the new SmsCode, with its own
        // resendIn, replaces the old one in AuthResponse.
        ApiClient.getApi()
                .authSmsCodeRequest("1", AuthResponse.getInstance().getSessionId())
                .enqueue(new ResponseCallback<SmsCode>() {
                    @Override
                    public void onSuccess(SmsCode data) {
                        AuthResponse.getInstance().setCode(data);
                        // Once the countdown has ended, no tick is queued, so one post starts it
                        // again from the new resendIn.
                        handler.post(resendRunnable);
                    }
                });
    }

    /**
     * Assigned in onViewCreated; the TextWatcher calls it with the full field text.
     */
    PassCodeView.OnValueCompleteListener listener;
    /**
     * Shared by next() in SMS mode and by auto-submit; besides showing the error, it hides the
     * progress that auto-submit turned on.
     */
    AuthManager.ErrorCallback smsErrorCallback = new AuthManager.ErrorCallback() {
        @Override
        public void onError(String text) {

        }

        @Override
        public void onError(Integer status, Integer resendIn) {

        }

        @Override
        public void onError(Integer code, String message) {
            errorMessage.setVisibility(View.VISIBLE);
            progress.setVisibility(View.INVISIBLE);
            String errorText =  "Неизвестная ошибка";
            // Status 422 selects the wrong-code text; every other code keeps the first text.
            if (code == 422)
                errorText =  "Неверный код";
            errorMessage.setText(errorText);
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so smsEvent runs only while a view
        // exists.
        EventBus.getDefault().register(this);

        // An anonymous list subclass fills the three social networks in its initializer, in this
        // order.
        socialView.setSocials(new ArrayList<String>() {{
            add("google");
            add("facebook");
            add("vkontakte");

        }});

        // The blocker is shown while a social sign-in runs and hidden again if it is cancelled.
        AuthManager.getInstance().setSocialClickCallback(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                EnterCodeFragment.this.blocker.setVisibility(View.VISIBLE);
            }
        });

        AuthManager.getInstance().setSocialCancelCallback(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                EnterCodeFragment.this.blocker.setVisibility(View.GONE);
            }
        });

        // AuthManager holds one callback of each kind, so these are set again on every view
        // creation and point at the current fragment.
        AuthManager.getInstance().setLoginSuccessCallback(new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile data) {
                EnterCodeFragment.this.blocker.setVisibility(View.VISIBLE);
                progress.setVisibility(View.INVISIBLE);

                // Timeline from success: navigation runs at 300 ms, the new MainActivity starts at
                // 500 ms, and a subscription event is posted at 1100 ms.
                new Handler().postDelayed(() -> {

                    AnalyticsStrategy.getInstance().authLogin();
                    if (((AuthActivity) getActivity()).fromMain) {
                        // DestroyMainEvent is posted before the old MainActivity is finished
                        // directly below.
                        EventBus.getDefault().post(new DestroyMainEvent());

                        if (((AuthActivity) getActivity()).fromSubscription != null) {
                            final String fromSubscription = ((AuthActivity) getActivity()).fromSubscription;

                            // Copied into a final local so the inner runnable can use it after the
                            // delay.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LoginWithSubscriptionEvent(fromSubscription));
                                }
                            }, 800);
                        }
                        // A promo code typed before sign-in follows the same way.
                        ((AuthActivity) getActivity()).handOnPromocode();

                        // The static MainActivity reference may be absent or invalid; any
                        // exception is swallowed so the restart still happens.
                        try {
                            MainActivity.activity.finish();
                        } catch (Exception e) {
                        }

                        // Started 200 ms after the old main is finished, in a cleared task.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        },200);
                    } else {
                        try {
                            MainActivity.activity.finish();
                        } catch (Exception e) {
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        },200);
                    }
                }, 300);
            }
        });

        // Turns on progress before sending; smsErrorCallback turns it off again on failure.
        listener = s -> {
            progress.setVisibility(View.VISIBLE);
            AuthManager.getInstance().smsCodeLogin(AuthResponse.getInstance(), s, smsErrorCallback);
        };

        try {
            // Removes a countdown left queued by an earlier view of this fragment before this one
            // posts again.
            handler.removeCallbacks(resendRunnable);
        } catch (Exception e) {

        }

        // Checked in order: any scenario containing sms-code, then login-by; every other value is
        // treated as registration.
        if (AuthResponse.getInstance().getScenario().contains("sms-code")) {
            passCodeView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // If an error was showing, the timer and send again were hidden, so timerCheck
                    // restores the right one before the error is cleared.
                    if (passCodeLayout.getError() != null || errorMessage.getVisibility() == View.VISIBLE) {
                        timerCheck();
                    }
                    passCodeLayout.setError(null);
                    errorMessage.setVisibility(View.GONE);
                    // Every change at four or more characters submits again; typing 1234 and then
                    // 5 sends twice.
                    if (s.length() >= 4 && EnterCodeFragment.this.listener != null) {
                        EnterCodeFragment.this.listener.onComplete(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            startSmsListener();

            // Starts the countdown right away; if resendIn is already 0, the first tick shows send
            // again at once.
            handler.post(resendRunnable);
            forgotPass.setVisibility(View.GONE);
            passCodeView.setHint("Введите код из SMS");

            scenario = 0;
        } else if (AuthResponse.getInstance().getScenario().contains("login-by")) {
            forgotPass.setVisibility(View.VISIBLE);
            passCodeView.setHint(R.string.enter_pass);
            // The password modes have no resend, so both resend controls are hidden.
            sendAgain.setVisibility(View.GONE);
            codeTimer.setVisibility(View.GONE);

            scenario = 1;
        } else {
            forgotPass.setVisibility(View.GONE);
            passCodeView.setHint(R.string.create_pass);
            sendAgain.setVisibility(View.GONE);
            codeTimer.setVisibility(View.GONE);

            scenario = 2;
        }
    }

    class CustomSpannable extends ClickableSpan {
        String text;

        public CustomSpannable() {
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The colour is read at draw time through getContext(), so the fragment must still be
            // attached.
            ds.setColor(getContext().getResources().getColor(R.color.megafon_blue));
            ds.setUnderlineText(true);
        }

        public String getUrl() {
            return text;
        }
    }
}
