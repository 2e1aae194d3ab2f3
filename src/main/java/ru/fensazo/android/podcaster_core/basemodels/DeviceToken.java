/*
 * Holds a single device token string under the field name device_token.
 */
package ru.fensazo.android.podcaster_core.basemodels;

public class DeviceToken {
    public String device_token;

}
