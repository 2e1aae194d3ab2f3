/*
 * Gson-mapped captcha response: the image and sid come from captcha_img and captcha_sid, and
 * status, name and message sit beside them.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class CaptchaObject {
    @SerializedName("captcha_img")
    public String captchaImage;
    @SerializedName("captcha_sid")
    public String captchaSid;

    public int status;
    public String name;
    public String message;
}
