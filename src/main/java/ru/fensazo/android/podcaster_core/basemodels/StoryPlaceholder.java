/*
 * One name/value pair; the JSON key value lands in defaultVal, which UserProfile.getPlaceholders
 * uses as map values.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class StoryPlaceholder {
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String defaultVal;
}
