// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): the sign-in screen is the
// implicit intent "com.google.android.gms.auth.GOOGLE_SIGN_IN", carrying the options; whoever answers
// it returns the result intent that GoogleSignIn.getSignedInAccountFromIntent reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    public Task<Void> revokeAccess() {
        Log.d("GoogleSignInClient", "Access revoked for client " + options.serverClientId);
        return Tasks.forResult(null);
    }
}
