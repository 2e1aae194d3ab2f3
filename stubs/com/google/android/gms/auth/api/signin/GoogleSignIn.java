// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): a result intent signs in
// the account named by its "accountId" extra (default "user1") with the id token
// "stub-google-<accountId>"; no result intent means the user cancelled (ApiException 12501).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        String accountId = data.getStringExtra("accountId");
        if (accountId == null) accountId = "user1";
        return Tasks.forResult(new GoogleSignInAccount("stub-google-" + accountId));
    }
}
