// Stand-in for the SMS Retriever API (com.google.android.gms:play-services-auth-api-phone): starting
// the retriever always succeeds; the SMS itself reaches the app through its own broadcast receiver.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        Log.d("SmsRetriever", "Listening for an SMS to " + context.getPackageName() + " for 5 minutes");
        return Tasks.forResult(null);
    }
}
