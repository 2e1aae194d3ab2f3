/*
 * Broadcast receiver that restarts the Downloader's pending work when a network becomes usable
 * again. The Context constructor registers for CONNECTIVITY_ACTION; the no-argument constructor
 * registers nothing. The static fields are shared by all instances. isWifi and lastConnected
 * remember the previous result so that restarts fire only on a change, and startCheck skips the
 * first broadcast.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.storage.Downloader;

public class NetworkStateListener extends BroadcastReceiver {
    public static boolean isWifi;
    public static boolean lastConnected;

    public static boolean startCheck = true;

    public NetworkStateListener() {
    }

    public NetworkStateListener(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once rather than a change. Because startCheck is static, only the first broadcast in the
        // process is skipped.
        if (startCheck) {
            startCheck = false;
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobileNetwork != null && mobileNetwork.isConnected()) || (wifiNetwork != null && wifiNetwork.isConnected())) {
            Runnable runnable = () -> Downloader.getInstance().restartRunnables();

            // Posted on every broadcast that finds a connection, even when nothing changed.
            EventBus.getDefault().post(new RestartNetworkEvent());
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                // Restarts only when the previous result was not Wi-Fi. The Handler uses the
                // receiving thread's looper, and the Downloader runs 1000 ms later.
                if (!isWifi)
                    new Handler().postDelayed(runnable, 1000);
                isWifi = true;
            } else {
                isWifi = false;
                // On mobile data, restarts only when coming back from no connection and
                // Connectivity.wifiRequired() is false. Going from Wi-Fi to mobile leaves
                // lastConnected true, so no restart happens.
                if (!Connectivity.wifiRequired() && !lastConnected)
                    new Handler().postDelayed(runnable, 1000);
            }
            lastConnected = true;
        } else {
            isWifi = false;
            lastConnected = false;
        }

    }
}
