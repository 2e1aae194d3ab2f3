/*
 * Launch screen that decides which screen comes next and passes on link and push data. onCreate
 * counts launches, registers for network-restart events and makes the status bar transparent.
 * onPostCreate then takes either the online path or, with no connection, shows a toast and
 * navigates after a fixed delay. Online, startApp resolves a dynamic link or the intent's data URI
 * into a router path and reports push clicks. It then loads config and, if no profile is stored,
 * signs in anonymously before calling startMain. startMain fills out a roughly 2-second splash
 * window, then opens MainActivity, AuthActivity or HelloActivity in a fresh task.
 */
package ru.fensazo.android.podcaster.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.hellopage.HelloActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.utils.AppRouter;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.RestartNetworkEvent;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class SplashActivity extends AppCompatActivity {

    /**
     * Logs appear under Application's simple name, not this class's.
     */
    private static String TAG = Application.class.getSimpleName();

    /**
     * Created with the activity, so it posts to that thread; every delayed navigation goes through
     * it, which lets onDestroy cancel them together.
     */
    private final Handler mHideHandler = new Handler();

    private View mContentView;

    private View mControlsView;

    /**
     * Time startApp began; delays are measured from here to keep the splash up for about 2000 ms.
     */
    long curTime = 0;

    /**
     * Sets or clears only the given bits; e.g. on=false with FLAG_TRANSLUCENT_STATUS clears that
     * bit and keeps the other flags.
     */
    public static void setWindowFlag(Activity activity, final int flag, boolean on) {
        Window win = activity.getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        if (on) {

            winParams.flags |= flag;

        } else {

            winParams.flags &= ~flag;

        }

        win.setAttributes(winParams);

    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate, and dropping pending callbacks stops a queued
        // navigation from starting after destroy.
        EventBus.getDefault().unregister(this);
        mHideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the main thread when a RestartNetworkEvent is posted, and reruns the whole online
     * path, including another config request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInternet(RestartNetworkEvent event) {
        startApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The counter goes 0, 1, 2 and then stays at 2.
        int curHasAppScore = SharedPreferencesAPI.getInt("hasAppScore", 0);

        if (curHasAppScore < 2) {
            SharedPreferencesAPI.saveInt("hasAppScore", curHasAppScore + 1);
        }

        EventBus.getDefault().register(this);

        // Only KitKat uses the translucent-status flag; from Lollipop on, the flag is cleared and
        // the status bar is painted transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_splash);

        mControlsView = findViewById(R.id.fullscreen_content_controls);
        mContentView = findViewById(R.id.fullscreen_content);

    }

    private void startMain(int delay) {
        // Checked only when scheduling; a callback already queued is removed in onDestroy.
        if (isDestroyed()) return;
        mHideHandler.postDelayed(() -> {
            Intent intent;
            // A stored profile or the firstLogin flag leads to the main screen; otherwise the
            // tutorial flag chooses auth over the hello screen.
            if (UserProfile.getInstance() != null || SharedPreferencesAPI.getBoolean("firstLogin", false)) {
                intent = new Intent(this, MainActivity.class);
            } else {
                if (SharedPreferencesAPI.getBoolean("tutorial", false)) {

                    intent = new Intent(this, AuthActivity.class);
                } else {
                    intent = new Intent(this, HelloActivity.class);
                }
            }


            // Clearing the task keeps the splash off the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(-1, -1);
        }, delay);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Firebase must be set up before startApp asks FirebaseDynamicLinks for a link.
        FirebaseApp.initializeApp(this);
        if (Connectivity.isConnected()) {
            startApp();
        } else {
            Toast.makeText(this, R.string.no_intennet, Toast.LENGTH_LONG).show();
            startAppFast();
        }
    }

    void startAppFast() {
        // Pushes carrying google.message_id are dropped. Otherwise pushLink goes to the router,
        // and if the router does not handle it, it is stored as outerLink. The extras are cleared
        // afterwards, so a later read of this intent finds none.
        if (getIntent().getExtras()!=null){
            Bundle bundle = new Bundle();
            if (getIntent().getExtras().keySet().contains("google.message_id")){
                getIntent().replaceExtras((Bundle) null);
            } else {
                String link = getIntent().getExtras().getString("pushLink");

                if (!AppRouter.getInstance().parseLink(link)) {
                    SharedPreferencesAPI.saveString("outerLink", link);
                }

                getIntent().replaceExtras((Bundle) null);
            }
        }

            // With no network there is no request to wait on, so the full 2000 ms is used.
            startMain(2000);

    }

    void startApp(){

        curTime = System.currentTimeMillis();

        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, pendingDynamicLinkData -> {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        try {
                            // A resolved dynamic link takes precedence over the intent's own data
                            // URI.
                            if ((pendingDynamicLinkData != null) || (getIntent() != null && getIntent().getData() != null)) {
                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                } else {
                                    if (getIntent() != null && getIntent().getData() != null) {
                                        deepLink = getIntent().getData();
                                    }
                                }

                                String deepLinkSrc = "";
                                String scheme = deepLink.getScheme().toLowerCase();
                                if (scheme.equals("podcasts.example")) {
                                    String host = "/" + deepLink.getHost();
                                    String path = deepLink.getPath();
                                    if (path.length() > 0) {
                                        deepLinkSrc = host + path;
                                    } else {
                                        deepLinkSrc = host;
                                    }
                                } else if (scheme.equals("http") || scheme.equals("https")) {
                                    deepLinkSrc = deepLink.getPath();
                                }

                                AppRouter.getInstance().parseLink(deepLink, deepLink, deepLinkSrc);
                            }

                        } catch (Throwable t) {

                        }
                    })
                    .addOnFailureListener(this, e -> Log.w(TAG, "getDynamicLink:onFailure", e));
        } catch (Exception e) {
        }
        if (getIntent().getExtras()!=null){
            Bundle bundle = new Bundle();
            if (getIntent().getExtras().keySet().contains("google.message_id")){
                getIntent().replaceExtras((Bundle) null);
            } else {
                // Sends the push click with a timestamp in seconds; only pushes that carry pushUid
                // are reported.
                if (getIntent().getExtras().getString("pushUid")!=null){
                    ApiClient.getApi().collectStat(System.currentTimeMillis()/1000, "push_click", getIntent().getExtras().getString("pushUid")).enqueue(new ResponseCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody model) {

                        }
                    });
                }
                String link = getIntent().getExtras().getString("pushLink");

                if (!AppRouter.getInstance().parseLink(link)){
                    SharedPreferencesAPI.saveString("outerLink", link);
                }

                getIntent().replaceExtras((Bundle) null);
            }
        }

        // Config loading starts right after the link handling is registered and does not wait for
        // the dynamic-link result.
        loadConfig();
    }

    private void loadConfig(){
        ApiClient.getApi().config().enqueue(new ResponseCallback<ConfigObject>() {
            @Override
            public void onSuccess(ConfigObject model) {
                // Config is saved before any navigation, so the next screen can read it.
                model.save();
                if (UserProfile.getInstance() != null) {
                    // Waits out the rest of the splash window; e.g. a config reply after 600 ms
                    // leaves a 1400 ms delay.
                    startMain((int) (2000 - (System.currentTimeMillis() - curTime)));
                } else {

                    // ANDROID_ID is passed through AuthManager.getFixedUuid to form the identity
                    // for anonymous sign-in, asking for token, subscriptions, socials and
                    // placeholders.
                    String android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    ApiClient.getApi().authAnonymous(AuthManager.getFixedUuid(android_id), "token,subscriptions,socials,placeholders").enqueue(new ResponseCallback<UserProfile>() {
                        @Override
                        public void onSuccess(UserProfile model) {
                            AnalyticsStrategy.getInstance().skipLogin();
                            model.save();
                            // If the window has already passed, a 10 ms delay is used instead;
                            // e.g. 2300 ms elapsed gives 10 ms, and 800 ms elapsed gives 1200 ms.
                            if (System.currentTimeMillis() - curTime < 2000){
                                startMain((int) (2000 - (System.currentTimeMillis() - curTime)));
                            } else {
                                startMain(10);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            // A failed sign-in still navigates; with no profile saved, startMain
                            // then chooses by the stored flags alone.
                            if (System.currentTimeMillis() - curTime < 2000){
                                startMain((int) (2000 - (System.currentTimeMillis() - curTime)));
                            } else {
                                startMain(10);
                            }
                        }
                    });
                }
            }
        });



    }
}
