// Stand-in for the VK Android SDK 1.6 (com.vk:androidsdk): login starts the implicit intent
// "com.vk.sdk.LOGIN" for result with request code 0xf0a (3850, the SDK's authorization code).
// RESULT_OK signs in the account named by the result's "accountId" extra (default "user1") with the
// token "stub-vkontakte-<accountId>"; any other result is VKError.VK_CANCELED.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.Arrays;

public class VKSdk {
    private static final int AUTHORIZATION_REQUEST_CODE = 0xf0a;
    private static VKSdk instance;

    private VKSdk() {
    }

    public static synchronized VKSdk initialize(Context applicationContext) {
        if (instance == null) instance = new VKSdk();
        return instance;
    }

    public static void login(Activity activity, String... scope) {
        if (instance == null) throw new IllegalStateException("VKSdk.initialize() was not called");
        Intent intent = new Intent("com.vk.sdk.LOGIN")
                .putStringArrayListExtra("scope", new ArrayList<>(Arrays.asList(scope)));
        activity.startActivityForResult(intent, AUTHORIZATION_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != AUTHORIZATION_REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK) {
            String accountId = data == null ? null : data.getStringExtra("accountId");
            callback.onResult(new VKAccessToken("stub-vkontakte-" + (accountId == null ? "user1" : accountId)));
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
