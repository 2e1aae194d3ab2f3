package ru.fensazo.android.podcaster.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.events.SmsEvent;

/**
 * Receives the SMS that the SMS Retriever started by EnterCodeFragment matched, and posts its
 * text as an SmsEvent; EnterCodeFragment finds the code in it.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
            return;
        }
        // A timeout arrives without a message.
        String message = intent.getExtras().getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message != null) {
            EventBus.getDefault().post(new SmsEvent(message));
        }
    }
}
