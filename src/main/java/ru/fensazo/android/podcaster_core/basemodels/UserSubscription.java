/*
 * Describes one subscription entry mapped from JSON. The numeric subscriptionStatus is what
 * isInit, isSuspended and isActive test against 1, 2 and 3. Only getters are provided, so every
 * value comes from parsing.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import com.google.gson.annotations.SerializedName;

public class UserSubscription {
    String type;
    String description;
    String sku;

    /**
     * Seconds since the epoch, as UserProfile compares it with the current time in seconds and
     * multiplies it by 1000 for a Date.
     */
    @SerializedName("expire_at")
    long expireAt;
    @SerializedName("subscription_status")
    int subscriptionStatus;
    @SerializedName("subscription_source")
    int subscriptionSource;
    @SerializedName("subscription_type")
    int subscriptionType;
    @SerializedName("button_text")
    String buttonText;
    @SerializedName("period_type")
    int periodType;
    @SerializedName("price_info")
    String priceInfo;

    public String getType() {
        return type;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    /**
     * The three status checks are mutually exclusive; any other value, such as 0 when the key is
     * absent, makes all three false.
     */
    public boolean isActive() {
        return subscriptionStatus == 3;
    }

    public boolean isSuspended() {
        return subscriptionStatus == 2;
    }

    public boolean isInit() {
        return subscriptionStatus == 1;
    }

    public int getSubscriptionSource() {
        return subscriptionSource;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }


    public String getButtonText() {
        return buttonText;
    }


    public int getPeriodType() {
        return periodType;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getPriceInfo() {
        return priceInfo;
    }
}
