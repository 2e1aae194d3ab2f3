// Stand-in for the SMS Retriever API (com.google.android.gms:play-services-auth-api-phone).
package com.google.android.gms.auth.api.phone;

import android.app.Activity;

public final class SmsRetriever {
    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient(activity);
    }
}
