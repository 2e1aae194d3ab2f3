/*
 * Holds the app's analytics entry point, a lazily created singleton. Once given a context, it
 * builds a Google Analytics tracker from the global_tracker config and wraps it in the
 * AnalyticsHandler proxy for GoogleAppAnalytics. The public event methods forward to that proxy
 * and do nothing while no context has been set. renewAnalytics reattaches the current user id to
 * the tracker and rebuilds the proxy.
 */
package ru.fensazo.android.podcaster.api.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

public class AnalyticsStrategy {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AnalyticsStrategy INSTANCE;

    /**
     * Public and static, and shared by getAnalytics and renewAnalytics; renewAnalytics reuses it
     * once it is set.
     */
    public  static Tracker tracker;

    private GoogleAppAnalytics appAnalytics;

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public static AnalyticsStrategy getInstance() {
        if (INSTANCE==null) {
            INSTANCE = new AnalyticsStrategy();
        }

        return INSTANCE;
    }

    /**
     * Creates the tracker and proxy once and caches them. While the context is null it returns
     * null without caching anything, so later calls try again.
     */
    public synchronized GoogleAppAnalytics getAnalytics() {
        if (appAnalytics == null) {
            if (context == null) return null;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.global_tracker);

            if (UserProfile.getInstance() !=null && UserProfile.getInstance().getId() > 0L) {
                // &uid is the Analytics user-id field and is set only for a positive profile id;
                // for example, id 42 is set as "42". One screen view hit follows.
                tracker.set("&uid",Long.toString(UserProfile.getInstance().getId()));
                HitBuilders.ScreenViewBuilder trackerData = setDimensions(new HitBuilders.ScreenViewBuilder());

                tracker.send(trackerData.build());
            }

            appAnalytics = AnalyticsHandler.implement(GoogleAppAnalytics.class, tracker);
        }
        return  appAnalytics;
    }

    public static HitBuilders.ScreenViewBuilder setDimensions(HitBuilders.ScreenViewBuilder trackerData) {
        // no custom dimensions are set yet
        return trackerData;
    }

    public synchronized void renewAnalytics() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        // An existing tracker is kept, so an earlier uid stays on it unless a new positive id
        // replaces it.
        if(tracker == null)  tracker = analytics.newTracker(R.xml.global_tracker);
        if (UserProfile.getInstance() !=null && UserProfile.getInstance().getId() > 0L) {
            tracker.set("&uid",Long.toString(UserProfile.getInstance().getId()));
            HitBuilders.ScreenViewBuilder trackerData = setDimensions(new HitBuilders.ScreenViewBuilder());
            tracker.send(trackerData.build());
        }
        // The proxy is rebuilt on each call, replacing the cached one.
        appAnalytics = AnalyticsHandler.implement(GoogleAppAnalytics.class, tracker);
    }

/**
 * Each wrapper calls getAnalytics twice; the second call returns the instance cached by the first.
 */
public void newLogin() { if (getAnalytics() == null) return; getAnalytics().newLogin(); }

    public void test() {
        if (getAnalytics() == null) return;
        getAnalytics().test();
    }

    public void authLogin() { if (getAnalytics() == null) return; getAnalytics().authLogin(); }

public void skipLogin () { if (getAnalytics() == null) return; getAnalytics().skipLogin(); }

    public void screenActivity(String action, String label) { if (getAnalytics() == null) return; getAnalytics().screenActivity(action, label); }

    public void screenActivity(String action) { if (getAnalytics() == null) return; getAnalytics().screenActivity(action); }

    public void offer(String offer) { if (getAnalytics() == null) return; getAnalytics().offer(offer); }

    public void subscription(String action, String label) { if (getAnalytics() == null) return; getAnalytics().subscription(action,label); }
}
