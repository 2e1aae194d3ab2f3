/*
 * Carries resendIn from JSON key resend_in and a package-private sended flag.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class SmsCode {
    @SerializedName("resend_in")
    public long resendIn;
    boolean sended;
}
