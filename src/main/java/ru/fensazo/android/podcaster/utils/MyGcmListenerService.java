/*
 * Receives Firebase push messages and new push tokens. A new token is saved to shared preferences
 * under a fixed key. For an incoming message, the data map is copied into a Bundle. Eight named
 * fields are then read from the Bundle and posted on the default EventBus as one ContentPushEvent,
 * and subscribers elsewhere decide how to show it.
 */
package ru.fensazo.android.podcaster.utils;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.events.ContentPushEvent;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class MyGcmListenerService extends FirebaseMessagingService
{
    public static final String GCM_TAG = "gcm" + '.' + "notification.tag";
    public static final String GCM_COLOR = "gcm" + '.' + "notification.color";
    public static final String GCM_TITLE = "gcm" + '.' + "notification.title";
    public static final String GCM_BODY = "gcm" + '.' + "notification.body";
    public static final String GCM_ICON = "gcm" + '.' + "notification.icon";
    private static final String TAG = "GCM";

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		SharedPreferencesAPI.saveString("fcmPushToken",s);
	}

	@Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        try {
            Log.e("ServicePush","onMessageReceived");
            Map mapData = remoteMessage.getData();
            Bundle data = new Bundle();
            // Every data entry is copied, but keys not read below stay in the Bundle and are left
            // out of the event.
            Iterator iterator = mapData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                data.putString((String) entry.getKey(),(String) entry.getValue());
            }

            // A key missing from the payload makes getString return null, so the event can carry
            // null fields; for example, a message with only title and body yields null image,
            // link, push_id, sound, color and tag.
            ContentPushEvent event = new ContentPushEvent(data.getString("title"),
                    data.getString("body"),
                    data.getString("image"),
                    data.getString("link"),
                    data.getString("push_id"),
                    data.getString("sound"),
                    data.getString("color"),
                    data.getString("tag"));
            // The event is posted on the thread that delivered the message, and each subscriber's
            // thread mode decides where it is handled.
            EventBus.getDefault().post(event);
        }
        catch (Exception e){}
    }
}
