package ru.fensazo.android.podcaster_core.api.responses.auth;

import com.google.gson.annotations.SerializedName;

import ru.fensazo.android.podcaster_core.basemodels.SmsCode;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/**
 * Answer to the first auth step: the session the next step sends back, the scenario that picks the
 * code or password screen, and the SMS resend timer. The saved one is kept under "auth_response".
 */
public class AuthResponse {
    private static AuthResponse INSTANCE;

    @SerializedName("session_id")
    String sessionId;
    String scenario;
    SmsCode code;

    /**
     * Loads the stored response on first use; null while none has been saved.
     */
    public static AuthResponse getInstance() {
        if (INSTANCE == null)
            INSTANCE = SharedPreferencesAPI.getObject("auth_response", AuthResponse.class);
        return INSTANCE;
    }

    public void save() {
        INSTANCE = this;
        SharedPreferencesAPI.saveObject("auth_response", this);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getScenario() {
        return scenario;
    }

    public SmsCode getCode() {
        return code;
    }

    public void setCode(SmsCode code) {
        this.code = code;
    }
}
