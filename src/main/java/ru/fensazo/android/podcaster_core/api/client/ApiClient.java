/*
 * Builds and caches the HTTP stack for the backend API. getApi lazily creates one Retrofit proxy
 * over getApiOk's client, which is itself created once with a 5-second timeout and a fixed chain
 * of header, language, user-agent, repeat, logging and progress interceptors. getApiDownloadOk
 * builds a fresh client on every call for file downloads, reusing the main client's disk cache and
 * optionally adding a Range interceptor and a progress-reporting body. setContext has to run
 * before the first client is created, because the context is handed to UserAgentInterceptor at
 * build time.
 */
package ru.fensazo.android.podcaster_core.api.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.fensazo.android.podcaster_core.api.interceptors.HeadersInterceptor;
import ru.fensazo.android.podcaster_core.api.interceptors.LangInterceptor;
import ru.fensazo.android.podcaster_core.api.interceptors.RangeInterceptor;
import ru.fensazo.android.podcaster_core.api.interceptors.RepeatInterceptor;
import ru.fensazo.android.podcaster_core.api.interceptors.UserAgentInterceptor;
import ru.fensazo.android.podcaster_core.api.responses.ProgressResponseBody;
import ru.fensazo.android.podcaster_core.utils.EncodeDecodeUtils;

public class ApiClient {

    /**
     * The interface Retrofit implements; replacing it only takes effect before the first getApi
     * call, since the proxy is cached, and the result is cast to ApiInterface.
     */
    public static Class apiInterface = ApiInterface.class;

    private static Context appContext;

    private static OkHttpClient mApiClient;
    private static OkHttpClient mApiClientDownload;
    private static ApiInterface mApi;

    public static void setContext(Context context) {
        appContext = context;
    }


    /**
     * Lenient Gson lets the converter accept loosely formed JSON. The base URL is read only once,
     * so a later change in ApiSettings does not reach the cached proxy.
     */
    public static ApiInterface getApi() {
        if (mApi == null) {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiSettings.getInstance().getCmsUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(getApiOk())
                    .build();

            mApi = (ApiInterface) retrofit.create(apiInterface);
        }

        return mApi;
    }


    /**
     * Not cached: each call replaces mApiClientDownload with a new client bound to the given
     * listeners and offset, and the timeout of -1 leaves OkHttp's defaults in place.
     */
    public static OkHttpClient getApiDownloadOk(ProgressResponseBody.OnFileDownloadListener progressListener, ProgressResponseBody.OnFileDownloadListener progressListenerRemote, Long offset) {
        mApiClientDownload = createDownloadOk("OKApiCache", ApiSettings.getInstance().getCmsId(), ApiSettings.getInstance().getCmsKey(), -1, progressListener, progressListenerRemote, offset);
        return mApiClientDownload;
    }

    public static OkHttpClient getApiOk() {
        if (mApiClient == null)
            mApiClient = createOk("OKApiCache", ApiSettings.getInstance().getCmsId(), ApiSettings.getInstance().getCmsKey(), 5, null, null, null);

        return mApiClient;
    }


    private static OkHttpClient createOk(String cacheName, String cmsId, String cmsToken, long timeout, ProgressResponseBody.OnFileDownloadListener progressListener, ProgressResponseBody.OnFileDownloadListener progressListenerRemote, Long offset) {
        // A failed mkdirs is caught and ignored, so the cache is still created on this path.
        File cacheDir = new File(ApiSettings.getInstance().getCacheDirPath(), cacheName + File.pathSeparator);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            try {
                if (!cacheDir.mkdirs())
                    throw new IOException("mkdirs returned false");
            } catch (IOException e) {

            }
        }


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        HttpLoggingInterceptor logHeader = new HttpLoggingInterceptor();
        // Request bodies carry passwords and purchase tokens, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        logHeader.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // The disk cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes; the download client
        // reuses this same Cache object.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().cache(new Cache(cacheDir, 10 * 1024 * 1024));


        // A random UUID plus the current time is hashed and cut to its first 64 characters, giving
        // a new value each time this method runs; the hash string must be at least 64 characters
        // long or substring throws.
        String uuid = UUID.randomUUID().toString() + System.currentTimeMillis();
        String android_id = EncodeDecodeUtils.hash(uuid).substring(0, 64);
        clientBuilder.interceptors().add(0, new HeadersInterceptor(android_id));
        clientBuilder.interceptors().add(1, new LangInterceptor());
        clientBuilder.interceptors().add(2, new UserAgentInterceptor(appContext));
        clientBuilder.interceptors().add(3, new RepeatInterceptor());
        clientBuilder.interceptors().add(4, logging);

        // Passes the response through untouched when no listener is given; otherwise it wraps the
        // body so that reading it reports progress to both listeners, starting from offset.
        clientBuilder.interceptors().add(5, chain -> {
            if (progressListener == null)
                return chain.proceed(chain.request());

            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressListener, progressListenerRemote, offset))
                    .build();
        });

        // Inserting at index 1 shifts the later entries, so with an offset the order becomes
        // Headers, Range, Lang, UserAgent, Repeat, logging, progress.
        if (offset != null) {
            clientBuilder.interceptors().add(1, new RangeInterceptor(offset));
        }

        // -1 means keep OkHttp's defaults; getApiOk passes 5, which is applied to connect, read
        // and write alike.
        if (timeout != -1) {
            clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
        }

        return clientBuilder.build();
    }


    private static OkHttpClient createDownloadOk(String cacheName, String cmsId, String cmsToken, long timeout, ProgressResponseBody.OnFileDownloadListener progressListener, ProgressResponseBody.OnFileDownloadListener progressListenerRemote, Long offset) {
        File cacheDir = new File(ApiSettings.getInstance().getCacheDirPath(), cacheName + File.pathSeparator);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            try {
                if (!cacheDir.mkdirs())
                    throw new IOException("mkdirs returned false");
            } catch (IOException e) {

            }
        }


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        HttpLoggingInterceptor logHeader = new HttpLoggingInterceptor();
        // Request bodies carry passwords and purchase tokens, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        logHeader.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Sharing the main client's Cache instance forces getApiOk to build the main client first
        // if it does not exist yet.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().cache(getApiOk().cache());


        // Unlike createOk there is no HeadersInterceptor, so the generated id is not attached to
        // download requests.
        clientBuilder.interceptors().add(0, new LangInterceptor());
        clientBuilder.interceptors().add(1, new UserAgentInterceptor(appContext));
        clientBuilder.interceptors().add(2, new RepeatInterceptor());
        clientBuilder.interceptors().add(3, logging);

        clientBuilder.interceptors().add(4, chain -> {
            if (progressListener == null)
                return chain.proceed(chain.request());

            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressListener, progressListenerRemote, offset))
                    .build();
        });
        // Here index 1 places Range after Lang, giving Lang, Range, UserAgent, Repeat, logging,
        // progress.
        if (offset != null) {
            clientBuilder.interceptors().add(1, new RangeInterceptor(offset));
        }

        // getApiDownloadOk passes -1, so downloads run with OkHttp's default timeouts.
        if (timeout != -1) {
            clientBuilder.connectTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(timeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(timeout, TimeUnit.SECONDS);
        }

        return clientBuilder.build();
    }

}
