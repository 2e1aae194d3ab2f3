// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): a message made from
// the extras FCM delivers; the data payload is every string extra except the reserved ones.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value == null || key.startsWith("google.") || key.startsWith("gcm.")
                    || key.equals("from") || key.equals("message_type") || key.equals("collapse_key"))
                continue;
            data.put(key, value);
        }
        return data;
    }
}
