/*
 * Static helpers that describe the current device: an identifier, the OS version, a model name and
 * the platform name. The identifier needs the application context held in ContextStorage to be set
 * before it is called.
 */
package ru.fensazo.android.podcaster.utils;

import android.os.Build;
import android.provider.Settings;

import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;
import ru.fensazo.android.podcaster_core.utils.ContextStorage;

public class DeviceManager {
    public static final String ANDROID = "Android";


    public static String getDeviceId() {
        // Reads the system's ANDROID_ID and passes it through AuthManager.getFixedUuid before
        // returning it.
        String uuid = Settings.Secure.getString(ContextStorage.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return AuthManager.getFixedUuid(uuid);
    }

    public static String getDeviceSystemVersion() {
        // Joins the build codename and the release string with one space, for example "REL" and
        // "13" give "REL 13".
        return Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check ignores case. For model "acme X1" with manufacturer "Acme" the result
        // is "Acme X1", with no repeated maker. For model "X1" with manufacturer "acme" it is
        // "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "". Only the first character is changed; the rest keeps its case.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDevicePlatform() {
        // Always returns "android", the lower-case form of ANDROID.
        return ANDROID.toLowerCase();
    }

    public static Integer getDeviceYear() {
        // Always returns null.
        return null;
    }
}
