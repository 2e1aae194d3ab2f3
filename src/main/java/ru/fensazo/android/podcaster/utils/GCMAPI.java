package ru.fensazo.android.podcaster.utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.basemodels.DeviceToken;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

/**
 * Tells the server about this device's FCM token, which MyGcmListenerService stores under
 * "fcmPushToken". Without a token there is nothing to send and the callback runs at once.
 */
public class GCMAPI {

    /**
     * Runs once the request has finished, whatever its outcome.
     */
    public interface SimpleCallback {
        void onDone();
    }

    public static void register(boolean notificationsOn) {
        register(null, notificationsOn);
    }

    /**
     * notificationsOn registers the device for pushes; false keeps it registered but muted.
     */
    public static void register(SimpleCallback callback, boolean notificationsOn) {
        String token = SharedPreferencesAPI.getString("fcmPushToken");
        if (token == null) {
            done(callback);
            return;
        }
        if (notificationsOn) {
            ApiClient.getApi().pushReg(DeviceManager.getDeviceId(), DeviceManager.getDeviceModel(), token,
                    DeviceManager.getDevicePlatform()).enqueue(answer(callback));
        } else {
            ApiClient.getApi().pushPrevent(token).enqueue(answer(callback));
        }
    }

    public static void unregister() {
        unregister(null);
    }

    public static void unregister(SimpleCallback callback) {
        String token = SharedPreferencesAPI.getString("fcmPushToken");
        if (token == null) {
            done(callback);
            return;
        }
        DeviceToken deviceToken = new DeviceToken();
        deviceToken.device_token = token;
        ApiClient.getApi().pushUnreg(deviceToken).enqueue(answer(callback));
    }

    /**
     * A plain Retrofit callback: ResponseCallback reports no failure for a refused connection,
     * which would leave the caller waiting.
     */
    private static Callback<ResponseBody> answer(SimpleCallback callback) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                done(callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                done(callback);
            }
        };
    }

    private static void done(SimpleCallback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }
}
