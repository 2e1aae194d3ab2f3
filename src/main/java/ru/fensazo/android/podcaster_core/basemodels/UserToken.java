/*
 * Gson model for a user token: the token string plus an expiry value read from the JSON key
 * expired_at.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class UserToken {
    String value;
    @SerializedName("expired_at")
    long expiredAt;

    public String getValue() {
        return value;
    }

    public long getExpiredAt() {
        return expiredAt;
    }
}
