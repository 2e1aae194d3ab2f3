// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service base
// class; a test calls onNewToken / onMessageReceived on the service it creates.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";

    public void onNewToken(String token) {
        Log.d(TAG, "New token: " + token);
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "Message received: " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
