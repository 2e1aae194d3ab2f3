// Stand-in for the Facebook SDK (com.facebook.android:facebook-login): login starts the implicit
// intent "com.facebook.login.LOGIN" for result with request code 64206 (the SDK's login code).
// RESULT_OK signs in the account named by the result's "accountId" extra (default "user1") with the
// token "stub-facebook-<accountId>"; RESULT_CANCELED cancels; any other code is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static LoginManager instance;
    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized())
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.login.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Only clears this instance's token and logs; the SDK also clears the app-wide current access
     * token and profile.
     */
    public void logOut() {
        Log.d("LoginManager", currentAccessToken == null ? "No session to log out" : "Logged out");
        currentAccessToken = null;
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_OK) {
            String accountId = data == null ? null : data.getStringExtra("accountId");
            currentAccessToken = new AccessToken("stub-facebook-" + (accountId == null ? "user1" : accountId));
            callback.onSuccess(new LoginResult(currentAccessToken));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Login failed with result code " + resultCode));
        }
        return true;
    }
}
