package ru.fensazo.android.podcaster.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.Subscribe;

import ru.fensazo.android.podcaster.ui.activity.SplashActivity;
import ru.fensazo.android.podcaster_core.events.ContentPushEvent;

/**
 * Shows each push that MyGcmListenerService forwards. A tap starts SplashActivity with the push's
 * link and id under the extras it reads, "pushLink" and "pushUid".
 */
public class GlobalNotificationManager extends NotificationManager {

    public GlobalNotificationManager(Context context, String channelId) {
        super(context, channelId);
        pushNotificationIntent = new Intent(context, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Subscribe
    public void onContentPush(ContentPushEvent event) {
        int id = ++lastId;
        Intent intent = new Intent(pushNotificationIntent)
                .putExtra("pushLink", event.link)
                .putExtra("pushUid", event.pushId);
        // Each notification gets its own request code, so the extras of one don't overwrite another's.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(event.title)
                .setContentText(event.body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(event.body))
                .setContentIntent(tap)
                .setAutoCancel(true);
        if (event.color != null) {
            builder.setColor(Color.parseColor(event.color));
        }
        manager.notify(event.tag, id, builder.build());
    }
}
