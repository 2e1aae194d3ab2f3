/*
 * Base class for posting notifications. The constructor keeps the context and fetches the system
 * notification service. On Android O and later it also creates a low-importance channel under the
 * given id, with lights, red light colour and a fixed vibration pattern. It then registers the
 * object on the default EventBus. A click intent can be stored here for subclasses that build the
 * notifications.
 */
package ru.fensazo.android.podcaster.utils;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import org.greenrobot.eventbus.EventBus;

public abstract class NotificationManager
{
	protected Context context;
	/**
	 * The constructor always overwrites this with its argument, so the initializer value never
	 * survives construction.
	 */
	public String channelId = "media.kratko.kratko_notification_channel";
	protected int lastId = 0;
	protected android.app.NotificationManager manager;
	Intent pushNotificationIntent;

	public NotificationManager(Context context, String channelId)
	{
		this.context = context;
		this.channelId = channelId;
		manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26, so below that notifications go to the service with no
		// channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(
					channelId,
					"kratko_channel",
					android.app.NotificationManager.IMPORTANCE_LOW);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			// Once a channel id exists on a device, the user's settings for it take precedence
			// over the values set here on later runs.
			manager.createNotificationChannel(notificationChannel);
		}
		// EventBus rejects a class hierarchy with no @Subscribe method, so a concrete subclass
		// must declare at least one.
		EventBus.getDefault().register(this);
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public void setPushClickIntent(Intent clickIntent)
	{
		pushNotificationIntent = clickIntent;
	}

	/**
	 * It has no body here, so a subclass that does not override it shows nothing when this is
	 * called.
	 */
	protected void createPushNotification(String title, int id, int color)
	{
	}
}
