/*
 * Puts the standard API headers on every outgoing OkHttp request and then passes it down the
 * chain. It adds Accept, X-Application (from the ApiSettings singleton) and X-Session (from the
 * constructor argument), and adds a Bearer Authorization header only when a user token is present.
 */
package ru.fensazo.android.podcaster_core.api.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ru.fensazo.android.podcaster_core.api.client.ApiSettings;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

public class HeadersInterceptor implements Interceptor {
    /**
     * Fixed when the interceptor is built, so every request it handles carries the same X-Session
     * value.
     */
    String sessionId;

    public HeadersInterceptor(String sessionId){
        this.sessionId =  sessionId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // addHeader appends rather than replaces, so if the request already has one of these
        // headers, both values are sent.
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("X-Application", ApiSettings.getInstance().getCmsId())
                .addHeader("X-Session", sessionId);

        // The profile and its token are read again on every request, so a login or logout takes
        // effect on the next call without rebuilding the interceptor.
        if (UserProfile.getInstance() != null
                && UserProfile.getInstance().getToken() != null) {
            requestBuilder.addHeader("Authorization", "Bearer " + UserProfile.getInstance().getToken().getValue());
        }

        return chain.proceed(requestBuilder.build());
    }
}
