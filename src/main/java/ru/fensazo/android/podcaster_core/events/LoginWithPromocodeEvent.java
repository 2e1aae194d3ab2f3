package ru.fensazo.android.podcaster_core.events;

/**
 * The promo code typed before a sign-in, posted to the new main screen after it.
 */
public class LoginWithPromocodeEvent {
    String promocode;

    public LoginWithPromocodeEvent(String promocode) {
        this.promocode = promocode;
    }

    public String getPromocode() {
        return promocode;
    }
}
