/*
 * Shows the onboarding screen. The window is drawn edge to edge behind a transparent status bar
 * and the activity_login layout is inflated. A HelloFragment is installed on first creation, or
 * looked up again by its tag after recreation. On destruction, a new login is reported to
 * analytics before the base teardown runs.
 */
package ru.fensazo.android.podcaster.ui.hellopage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.api.analytics.AnalyticsStrategy;
import ru.fensazo.android.podcaster.ui.BaseActivity;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.utils.FragmentWorker;

public class HelloActivity extends BaseActivity {
    HelloFragment loginFragment;

    @Override
    public void onDestroy() {
        AnalyticsStrategy.getInstance().newLogin();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and 20 the status bar can only be made see-through with the translucent flag.
        // From API 21 that flag is cleared again below and a transparent status bar colour is used
        // instead.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            SplashActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            SplashActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_login);

        // A null bundle means a fresh start. After recreation the fragment manager has already
        // restored the fragment, so it is fetched by its tag instead of being created again.
        if (savedInstanceState == null) {
            loginFragment = new HelloFragment();
            FragmentWorker.replaceFragment(this, loginFragment);
        } else {
            loginFragment = (HelloFragment) getSupportFragmentManager().findFragmentByTag("HELLO_FRAGMENT");
        }
    }

}
