/*
 * Keeps one process-wide list of UserSubscription in a lazily created singleton and looks entries
 * up in it. setSubscriptions stores the list reference as given. getSubscription returns the first
 * entry. Both lookups return null when the list is null, empty or has no match.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import java.util.List;

public class SubscriptionObject {
    private static SubscriptionObject INSTANCE;
    List<UserSubscription> subscriptionList;

    public static SubscriptionObject getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SubscriptionObject();
        return INSTANCE;
    }

    public void setSubscriptions(List<UserSubscription> subscriptionList) {
        this.subscriptionList = subscriptionList;
    }

    public List<UserSubscription> getSubscriptionList() {
        return subscriptionList;
    }

    public UserSubscription getSubscription() {
        if (subscriptionList != null && !subscriptionList.isEmpty())
            return subscriptionList.get(0);
        return null;
    }

    /**
     * Scans in list order and returns the first entry whose sku equals the argument, so with
     * duplicate skus the earliest wins.
     */
    public UserSubscription getSubscriptionBySku(String sku) {
        if (subscriptionList != null && !subscriptionList.isEmpty()) {
            for (UserSubscription subscription : subscriptionList) {
                if (subscription.getSku().equals(sku))
                    return subscription;
            }
        }
        return null;
    }
}
