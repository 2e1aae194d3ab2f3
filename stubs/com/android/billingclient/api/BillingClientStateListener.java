// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
