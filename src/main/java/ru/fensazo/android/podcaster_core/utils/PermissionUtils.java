/*
 * Helpers for the GET_ACCOUNTS runtime permission and for checking whether the app's manifest
 * lists a given permission.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {
    /**
     * Request code sent with the permission prompt; onRequestPermissionsResult must match it to
     * read the user's answer.
     */
    public final static int REQUEST_ACCOUNTS = 111;

    private static String[] PERMISSIONS_ACCOUNT = {
            Manifest.permission.GET_ACCOUNTS,
    };

    /**
     * Checks if the app has permission to access the device accounts
     *
     * If the app does not have permission then the user will be prompted to grant it,
     * otherwise the callback is notified of success
     */
    public static void verifyAccountsPermissions(Activity activity, final PermissionCallback callback) {
        // If the permission is not granted, only the system prompt is shown and no callback fires
        // here. The caller handles the answer in onRequestPermissionsResult using
        // REQUEST_ACCOUNTS.
        int permissionAccounts = ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS);

            if (permissionAccounts != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_ACCOUNT,
                        REQUEST_ACCOUNTS
                );
            } else {
                callback.onSuccess();
            }
    }

    /**
     * Looks for an exact string match among the permissions the package requests. Returns false
     * when the package lookup fails or the package requests no permissions.
     */
    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null) {
                for (String p : declaredPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * This class itself never calls onDecline; onSuccess fires only when the permission is already
     * granted.
     */
    public interface PermissionCallback {
        void onSuccess();
        void onDecline();
    }
}
