package ru.fensazo.android.podcaster.ui.auth.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.auth.code.EnterCodeFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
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

public class EnterLoginFragment extends BaseFragment {

    private EnterLoginViewModel homeTabViewModel;

    @BindView(R.id.login_edit_text)
    CoreEditText loginEdit;
    @BindView(R.id.error_message)
    CoreTextView loginError;
    @BindView(R.id.progress)
    MegafonProgressBar progress;
    @BindView(R.id.socialView)
    SocialsAuthView socialView;
    @BindView(R.id.blocker)
    View blocker;
    @BindView(R.id.phone_container)
    TextInputLayout phoneLayout;


    @OnTextChanged(R.id.login_edit_text)
    public void onPhoneEdit(CharSequence text, int start, int before, int count) {
        homeTabViewModel.setValue(text.toString());
    }

    @OnClick(R.id.next_button)
    public void onNext() {
        Log.e("onNext", "onNext");
        // The view model value, fed by onPhoneEdit on each change, takes priority; the edit text
        // is read only when that value is null or empty.
        String formattedPhone = homeTabViewModel.getText().getValue();
        if (formattedPhone == null || formattedPhone.isEmpty()) {
            formattedPhone = loginEdit.getText().toString();
            // toString never returns null, so only the empty check can fire; an empty login shows
            // the message and marks the layout.
            if (formattedPhone == null || formattedPhone.isEmpty()) {
                loginError.setText(R.string.empty_login);
                loginError.setVisibility(View.VISIBLE);
                // A single space puts the layout into its error state without a second message,
                // since loginError already holds the text.
                phoneLayout.setError(" ");
                return;
            }
        }
        progress.setVisibility(View.VISIBLE);
        // The callback needs an effectively final copy because formattedPhone may be reassigned
        // above.
        String finalFormattedPhone = formattedPhone;
        // Registered before phoneMailLogin is called, so it is already in place when that request
        // is made.
        AuthManager.getInstance().setLoginByPhoneMail(new ResponseCallback<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse object) {
                EnterCodeFragment fragment = new EnterCodeFragment();
                fragment.setArguments(new Bundle());
                // "formattedPhone" carries the value that was sent, and "last_login" the raw field
                // text; the two can differ.
                fragment.getArguments().putString("formattedPhone", finalFormattedPhone);
                fragment.getArguments().putString("last_login", loginEdit.getText().toString());
                FragmentWorker.replaceFragment(getActivity(), fragment);
                // The spinner is hidden 400 ms after the replacement is requested rather than at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.INVISIBLE);
                    }
                }, 400);
            }
        });
        AuthManager.getInstance().phoneMailLogin(formattedPhone, new AuthManager.ErrorCallback() {
            @Override
            public void onError(Integer error, Integer code) {

            }

            @Override
            public void onError(Integer error, String message) {

                loginError.setVisibility(View.VISIBLE);
                progress.setVisibility(View.INVISIBLE);
                String text;
                // Status 422 gets a format-specific message; every other status gets a generic
                // one.
                if (error == 422)
                    text = "Неверный формат email или телефона";
                else
                    text = "Неизвестная ошибка";
                loginError.setText(text);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    @OnClick(R.id.skip_button)
    public void onSkip() {
        // Set before skipLogin is called so the callback is in place when the skip is handled.
        AuthManager.getInstance().setSkipCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                AnalyticsStrategy.getInstance().skipLogin();
                // With fromMain set, only this activity is finished; otherwise MainActivity
                // becomes the root of a fresh task.
                if (((AuthActivity) getActivity()).fromMain) {
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                    // task first, so back cannot return to the auth screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        AuthManager.getInstance().skipLogin();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the typed value survives configuration changes while the
        // fragment lives.
        homeTabViewModel = new ViewModelProvider(this).get(EnterLoginViewModel.class);
        View root = inflater.inflate(R.layout.fragment_enter_login, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AuthManager.getInstance().setSocialClickCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Log.e("social", "click");
                // The blocker appears when a social sign-in starts and hides again on cancel;
                // success leaves it visible.
                blocker.setVisibility(View.VISIBLE);
            }
        });

        AuthManager.getInstance().setSocialCancelCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Log.e("social", "cancel");
                blocker.setVisibility(View.GONE);
            }
        });
        AuthManager.getInstance().setLoginSuccessCallback(new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile object) {
                Log.e("social", "success");
                // The blocker stays visible from here on, covering the form during the delayed
                // navigation.
                blocker.setVisibility(View.VISIBLE);
                progress.setVisibility(View.INVISIBLE);
                // Timeline after success: analytics and navigation run at 300 ms, the relaunch at
                // 500 ms, and the subscription event (when set) at 1100 ms.
                new Handler().postDelayed(() -> {
                    AnalyticsStrategy.getInstance().authLogin();
                    if (((AuthActivity) getActivity()).fromMain) {
                        // DestroyMainEvent is posted before the static MainActivity reference is
                        // finished and a new MainActivity is started.
                        EventBus.getDefault().post(new DestroyMainEvent());
                        if (((AuthActivity) getActivity()).fromSubscription != null) {
                            String fromSubscription = ((AuthActivity) getActivity()).fromSubscription;
                            // The subscription event is posted 800 ms after this point, which is
                            // 600 ms after the relaunch below is requested.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new LoginWithSubscriptionEvent(fromSubscription));
                                }
                            }, 800);
                        }
                        // A promo code typed before sign-in follows the same way.
                        ((AuthActivity) getActivity()).handOnPromocode();
                        // Any exception from finishing the static reference, including a null one,
                        // is swallowed so the relaunch below still runs.
                        try {
                            MainActivity.activity.finish();
                        } catch (Exception ignored) {
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }, 200);
                    } else {
                        try {
                            MainActivity.activity.finish();
                        } catch (Exception ignored) {
                        }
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

        // The order here is the order handed to setSocials.
        List<String> socials = new ArrayList<String>() {{
            add("google");
            add("facebook");
            add("vkontakte");
        }};
        socialView.setSocials(socials);

        loginEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears both error indicators set by onNext; this watcher runs alongside
                // the one bound to onPhoneEdit.
                phoneLayout.setError(null);
                loginError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
}
