/*
 * Hosts the login screens: it sets up a window that draws under a transparent status bar, inflates
 * the login layout, stores the firstLogin flag, and copies three intent extras into public fields.
 * On a fresh start it places a new EnterLoginFragment; after recreation it finds the existing one
 * under the tag ROOT_FRAGMENT. Activity results pass to SocialsManager before the base class sees
 * them.
 */
package ru.fensazo.android.podcaster.ui.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseActivity;
import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster.ui.auth.login.EnterLoginFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster.utils.SocialsManagerImpl;
import ru.fensazo.android.podcaster_core.events.LoginWithPromocodeEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.SocialsManager;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the login flow. Its fragments cast getActivity() to this class to read fromMain and
 * fromSubscription and to hand on fromPromocode, so they must run inside it.
 */
public class AuthActivity extends BaseActivity {

    /**
     * False when the intent has no fromMain extra; the two string fields below are null when their
     * extras are absent.
     */
    public boolean fromMain;
    public String fromSubscription;
    public String fromPromocode;
    EnterLoginFragment loginFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialsManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialsManagerImpl.create(this);

        // On API 19 and 20 only, the status bar is made translucent; from 21 the flag is cleared
        // again and the bar colour is set transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            SplashActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        // 19 is KITKAT, so every later level also asks for a stable, fullscreen layout that
        // extends under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SplashActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login);
        // Written on every creation of this activity, including recreation.
        SharedPreferencesAPI.saveBoolean("firstLogin", true);

        fromMain = getIntent().getBooleanExtra("fromMain", false);
        fromSubscription = getIntent().getStringExtra("fromSubscription");
        fromPromocode = getIntent().getStringExtra("fromPromocode");
        // On recreation the fragment manager restores its own fragments, so adding a new one would
        // put a second login fragment on top.
        if (savedInstanceState == null) {
            loginFragment = new EnterLoginFragment();
            FragmentWorker.replaceFragment(this,loginFragment);
        } else {
            loginFragment = (EnterLoginFragment) getSupportFragmentManager().findFragmentByTag("ROOT_FRAGMENT");
        }
    }

    /**
     * After a sign-in from main, a promo code typed before it follows to the new main screen as
     * fromSubscription does, 800 ms on.
     */
    public void handOnPromocode() {
        // With no promo code extra, nothing is posted.
        if (fromPromocode != null) {
            // Copied into a local so the delayed post sends the value held at call time, not
            // whatever the field holds 800 ms later.
            String promocode = fromPromocode;
            new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new LoginWithPromocodeEvent(promocode)), 800);
        }
    }

}
