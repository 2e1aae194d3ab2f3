/*
 * Static checks of the active network through the system ConnectivityManager: whether it is
 * connected, and whether it is Wi-Fi or mobile. They need ContextStorage.appContext to be set
 * before the first call.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the active connection, read through ContextStorage.appContext.
 */
public class Connectivity {
    /**
     * Preference: download episodes over Wi-Fi only (false when never set).
     */
    public static final String WIFI_REQUIRED = "wifiRequired";

    private static NetworkInfo getNetworkInfo() {
        // Asked fresh on every call, so each result reflects the moment of the call.
        ConnectivityManager cm = (ConnectivityManager) ContextStorage.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        // No active network gives null, read as not connected; a network that is still connecting
        // also gives false.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi() {
        NetworkInfo info = getNetworkInfo();
        // Other types, such as Ethernet, count as neither Wi-Fi nor mobile.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobile() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean wifiRequired() {
        // Reads through SharedPreferencesAPI, so its setContext must have run.
        return SharedPreferencesAPI.getBoolean(WIFI_REQUIRED, false);
    }
}
