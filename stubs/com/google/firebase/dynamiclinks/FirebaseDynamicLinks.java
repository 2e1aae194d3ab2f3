// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links), from the launching
// intent alone: a long dynamic link (a *.page.link host with a "link" parameter) gives that parameter as
// the link; any other data is the link itself; with no data the result is null, as for an intent that
// carries no link. Short links, which only the link service can resolve, are not resolved.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        if (intent == null || intent.getData() == null) return Tasks.forResult(null);
        Uri data = intent.getData();
        String link = data.getHost() != null && data.getHost().endsWith(".page.link")
                ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }
}
