package ru.fensazo.android.podcaster.api.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * AnalyticsHandler dispatches every method here. raw() has no annotation and works only because it
 * returns Tracker.
 */
public interface GoogleAppAnalytics  {

    /**
     * Use this method only if you have reason for tracking stuff differently then using other methods
     *
     * @return predefined instance of Google Analytics Tracker
     */
    Tracker raw();





    @Event(category = "Login", action = "New")
    void newLogin();

    @Event(category = "Test", action = "Test", label = "Test")
    void test();

    @Event(category = "Login", action = "Auth")
        void authLogin();

    @Event(category = "Login", action = "Skip")
    void skipLogin();

    @Event(category = "ScreenActivity")
    void screenActivity(String action, String label);

    /**
     * The single String is sent as the label, not the action. The same applies to offer.
     */
    @Event(category = "ScreenActivity")
    void screenActivity(String action);

    @Event(category = "Offer")
    void offer(String action);

    @Event(category = "Subscription")
        void subscription(String action, String label);
}
