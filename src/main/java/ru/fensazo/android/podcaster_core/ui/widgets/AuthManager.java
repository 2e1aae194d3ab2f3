/*
 * Runs the app's sign-in flows against the API. A lazily created shared instance holds callbacks
 * supplied by the host screens. Each login method sends a request through ApiClient, saves the
 * AuthResponse or UserProfile it gets back, and passes it to the matching callback. The later
 * steps take an AuthResponse, such as the one phoneMailLogin delivers, and send only its session
 * id along with the code or password. Most success paths call their callback without a null check,
 * so the host must set the callbacks before starting a flow.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import lombok.Getter;
import lombok.Setter;
import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.SmsCode;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.ContextStorage;

public class AuthManager {

    /**
     * String keys naming the five register and login modes, for callers that choose a flow.
     */
    public static final String REG_EMAIL_PASS = "register-by-email-and-password";
    public static final String REG_PHONE_CODE = "register-by-phone-and-sms-code";
    public static final String LOG_EMAIL_PASS = "login-by-email-and-password";
    public static final String LOG_PHONE_PASS = "login-by-phone-and-password";
    public static final String LOG_PHONE_CODE = "login-by-phone-and-sms-code";

    /**
     * Read from ContextStorage.appContext when the class is first loaded; setContext can replace
     * it, and phoneMailLogin, skipLogin and termsOfUseClick all need it to be a valid context.
     */
    private static Context mContext = ContextStorage.appContext;
    private static AuthManager INSTANCE;

    public static void setContext(Context mContext) {
        AuthManager.mContext = mContext;
    }

    public static void setInstance(AuthManager manager) {
        INSTANCE = manager;
    }

    public static void create() {
        INSTANCE = new AuthManager();
    }

    /**
     * Creates the shared instance on the first call. create and setInstance replace it, and every
     * callback set on the old instance is lost, because the callbacks are instance fields.
     */
    public static AuthManager getInstance() {
        if (INSTANCE == null) {
            create();
        }
        return INSTANCE;
    }

    /**
     * Receives the saved AuthResponse when phoneMailLogin succeeds; it must be set before that
     * call.
     */
    @Getter
    private ResponseCallback<AuthResponse> loginByPhoneMail;

    /**
     * Shared success target for socialLogin, smsCodeLogin, passwordLogin and passwordRegister,
     * each of which passes it the saved UserProfile.
     */
    @Getter
    private ResponseCallback<UserProfile> loginSuccessCallback;

    /**
     * skipLogin calls this with null on both success and error, so the host goes on either way.
     */
    @Getter
    private ResponseCallback skipCallback;

    @Getter
    private ResponseCallback<SmsCode> getSmsCodeCallback;

    /**
     * Its getter below returns the raw ResponseCallback type; forgotPass calls it only when it is
     * set.
     */
    private ResponseCallback<AuthResponse> forgotPasswordCallback;

    @Getter
    private ResponseCallback<SmsCode> getSmsCodeFromMailCallback;

    public void setLoginByPhoneMail(ResponseCallback<AuthResponse> loginByPhoneMail) {
        this.loginByPhoneMail = loginByPhoneMail;
    }

    public void setLoginSuccessCallback(ResponseCallback<UserProfile> loginSuccessCallback) {
        this.loginSuccessCallback = loginSuccessCallback;
    }

    public void setSkipCallback(ResponseCallback skipCallback) {
        this.skipCallback = skipCallback;
    }

    public void setGetSmsCodeCallback(ResponseCallback<SmsCode> getSmsCodeCallback) {
        this.getSmsCodeCallback = getSmsCodeCallback;
    }

    @Getter
    @Setter
    private ResponseCallback socialClickCallback;

    @Getter
    @Setter
    private ResponseCallback socialCancelCallback;

    @Getter
    @Setter
    private ResponseCallback termsOfUseCallback;

    public ResponseCallback getForgotPasswordCallback() {
        return forgotPasswordCallback;
    }

    public void setForgotPasswordCallback(ResponseCallback<AuthResponse> forgotPasswordCallback) {
        this.forgotPasswordCallback = forgotPasswordCallback;
    }

    public void setGetSmsCodeFromMailCallback(ResponseCallback<SmsCode> getSmsCodeFromMailCallback) {
        this.getSmsCodeFromMailCallback = getSmsCodeFromMailCallback;
    }

    /**
     * Error sink for callers. phoneMailLogin and the code and password flows pass a numeric code
     * with the message, while socialLogin passes the message alone.
     */
    public interface ErrorCallback {
        void onError (Integer code, String message);
        void onError (Integer code, Integer messageResId);
        void onError (String message);
    }

    public void phoneMailLogin(String contact, ErrorCallback errorCallback) {
        // getFixedUuid normalizes the Android ID, including a null result, before it goes to the
        // server.
        String android_uuid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Sends the padded device id, the contact exactly as given, and the fixed arguments "1"
        // and "RU".
        ApiClient.getApi().auth(getFixedUuid(android_uuid), "1", contact, "RU")
                .enqueue(new ResponseCallback<AuthResponse>() {
                    @Override
                    public void onSuccess(AuthResponse response) {

                        // The save finishes before the callback runs, so the callback sees the
                        // stored response.
                        response.save();

                        loginByPhoneMail.onSuccess(response);

                    }

                    @Override
                    public void error500(String error) {
                        // A 500 error skips the base handler and goes straight to the caller with
                        // code 500; the 422 and general handlers run the base handler first.
                        errorCallback.onError(500, error);
                    }

                    @Override
                    public void error422(String error) {
                        super.error422(error);
                        errorCallback.onError(422, error);
                    }

                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                        errorCallback.onError(code, error);
                    }
                });
    }

    // Left-pads the id with zeros up to 16 characters
    public static String getFixedUuid (String uuid) {
        // A null Android ID returns a fixed 16-character fallback instead of being padded.
        if (uuid == null) return "1a2b3c4d5e6f7890";

        // Example: "abc" has 3 characters, so it gains 13 zeros and becomes "0000000000000abc".
        // Ids of 16 or more characters come back unchanged.
        for (int i = uuid.length(); i < 16; i++) uuid = "0" + uuid;
        return uuid;
    }

    public void skipLogin() {

        // When offline, the user sees the no-connection toast and skipCallback is not called.
        if (Connectivity.isConnected()) {
            String android_uuid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Asks for an anonymous profile for this device, passing the same comma-separated
            // field list that the other profile requests use.
            ApiClient.getApi().authAnonymous(getFixedUuid(android_uuid), "token,subscriptions,socials,placeholders")

                    .enqueue(new ResponseCallback<UserProfile>() {
                        @Override
                        public void onSuccess(UserProfile response) {
                            response.save();
                            skipCallback.onSuccess(null);
                        }

                        @Override
                        public void onError(int code, String error) {
                            // A failed anonymous login still reports success with null, so
                            // skipping never blocks the user; nothing is saved in this case.
                            skipCallback.onSuccess(null);
                        }
                    });
        } else {
            Toast.makeText(mContext, R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showTerms() {
    }

    public void changePassMode(ErrorCallback errorCallback) {
    }

    public void termsOfUseClick() {
        // Fires termsOfUseCallback only when online, and that callback must be set.
        if (Connectivity.isConnected()) {
            termsOfUseCallback.onSuccess(null);
        } else {
            Toast.makeText(mContext, R.string.no_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void socialLogin(String socialName, ErrorCallback errorCallback) {
        // SocialsManager runs the provider-specific flow. On success the profile is saved and
        // loginSuccessCallback is notified; a 422 or any other error reports only the message.
        SocialsManager.getInstance().authSocial(socialName, new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile response) {
                response.save();
                loginSuccessCallback.onSuccess(response);
            }

            @Override
            public void error422(String error) {
                errorCallback.onError(error);
            }

            @Override
            public void onError(int code, String error) {
                errorCallback.onError(error);
            }
        });
    }

    public void smsCodeLogin(AuthResponse authResponse, String code, ErrorCallback errorCallback) {
        // Overload that passes null for age and district.
        smsCodeLogin(authResponse, code, errorCallback, null, null);
    }

    public void smsCodeLogin(AuthResponse authResponse, String code, ErrorCallback errorCallback, String age, String district) {
        // Trades the session id from the earlier AuthResponse, plus the entered code, for a full
        // profile; authResponse must not be null.
        ApiClient.getApi().authSmsCode(authResponse.getSessionId(), code, "token,subscriptions,socials,placeholders")

                        .enqueue(new ResponseCallback<UserProfile>() {
                            @Override
                            public void onSuccess(UserProfile response) {
                                response.save();
                                loginSuccessCallback.onSuccess(response);
                            }

                            @Override
                            public void onError(int code, String error) {
                                super.onError(code, error);
                                // errorCallback may be null here, and then the error reaches only
                                // the base handler.
                                if (errorCallback != null) errorCallback.onError(code, error);
                            }
                        });
    }

    public void forgotPass(AuthResponse authResponse, ErrorCallback errorCallback) {
        // Makes no request: it hands the AuthResponse to forgotPasswordCallback so the host can
        // run the reset flow, and does nothing if that callback is unset.
        if (forgotPasswordCallback != null) forgotPasswordCallback.onSuccess(authResponse);
    }

    public void passwordLogin(AuthResponse authResponse, String password, ErrorCallback errorCallback) {
        passwordLogin(authResponse, password, errorCallback, null, null);
    }

    public void passwordLogin(AuthResponse authResponse, String password, ErrorCallback errorCallback, String age, String district) {
        // Works like smsCodeLogin, but sends the password with the session id.
        ApiClient.getApi().authPasswordLogin(authResponse.getSessionId(), password, "token,subscriptions,socials,placeholders")

                .enqueue(new ResponseCallback<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile response) {
                        response.save();
                        loginSuccessCallback.onSuccess(response);
                    }

                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                        if (errorCallback != null) errorCallback.onError(code, error);
                    }
                });

    }

    public void passwordRegister(AuthResponse authResponse, String password, ErrorCallback errorCallback) {
        passwordRegister(authResponse, password, errorCallback, null, null);
    }

    public void passwordRegister(AuthResponse authResponse, String password, ErrorCallback errorCallback, String age, String district) {
        // Sends the password with the session id to the register endpoint, then saves the
        // resulting profile and forwards it, as the login methods do.
        ApiClient.getApi().authPasswordRegister(authResponse.getSessionId(), password, "token,subscriptions,socials,placeholders")

                .enqueue(new ResponseCallback<UserProfile>() {
                    @Override
                    public void onSuccess(UserProfile response) {
                        response.save();
                        loginSuccessCallback.onSuccess(response);
                    }

                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                        if (errorCallback != null) errorCallback.onError(code, error);
                    }
                });
    }

}
