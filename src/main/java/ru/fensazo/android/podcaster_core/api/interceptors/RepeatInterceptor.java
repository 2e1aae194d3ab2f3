/*
 * Resends a request once when the first response is an error whose status code is not in a fixed
 * exempt list. Any response that is successful or has a listed code is returned unchanged after a
 * single network call.
 */
package ru.fensazo.android.podcaster_core.api.interceptors;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RepeatInterceptor implements Interceptor {
    /**
     * Status codes that are never retried, even though some of them are errors. Being public and
     * static, the list is shared by every instance, and changing it changes retry behaviour
     * everywhere.
     */
    public static ArrayList<Integer> noncheckedCodes = new ArrayList<Integer>() {{
        add(200);
        add(201);
        add(202);
        add(400);
        add(401);
        add(403);
        add(404);
        add(405);
        add(409);
        add(410);
        add(415);
        add(418);
        add(422);
        add(423);
        add(429);
        add(449);
        add(500);
    }};

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int tryCount = 0;
        // tryCount < 1 allows at most one retry. For example, a 503 is closed and resent once and
        // the second response is returned whatever it is, while a 404 is returned at once.
        while (!response.isSuccessful() && !noncheckedCodes.contains(response.code()) && tryCount < 1) {
            response.close();
            response = chain.proceed(request);
            tryCount++;
        }
        return response;
    }
}
