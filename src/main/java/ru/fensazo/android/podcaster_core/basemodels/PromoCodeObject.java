/*
 * Pairs a text message with a list of UserSubscription entries; both fields are public and also
 * have getters.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import java.util.List;

public class PromoCodeObject {
    public String message;

    public List<UserSubscription> subscriptions;

    public String getMessage() {
        return message;
    }

    public List<UserSubscription> getSubscriptions() {
        return subscriptions;
    }
}
