package ru.fensazo.android.podcaster_core.events;

/**
 * Event that carries a single product SKU string.
 */
public class LoginWithSubscriptionEvent {
    String sku;

    public LoginWithSubscriptionEvent(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
