package ru.fensazo.android.podcaster_core.api.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Resumes a download: asks for the bytes from offset to the end. An offset of 0 sends no Range, so
 * the whole file comes back.
 */
public class RangeInterceptor implements Interceptor {
    private final long offset;

    public RangeInterceptor(long offset) {
        this.offset = offset;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (offset <= 0)
            return chain.proceed(chain.request());

        return chain.proceed(chain.request().newBuilder()
                .header("Range", "bytes=" + offset + "-")
                .build());
    }
}
