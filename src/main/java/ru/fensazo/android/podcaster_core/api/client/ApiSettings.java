package ru.fensazo.android.podcaster_core.api.client;

/**
 * Server configuration shared by ApiClient and HeadersInterceptor. The base URL and the signing key
 * come from a JVM system property, else an environment variable, else a default, so a run can point
 * the app at any server.
 */
public class ApiSettings {
    public static final String URL_PROPERTY = "podcaster.api.url";
    public static final String URL_ENV = "PODCASTER_API_URL";
    public static final String KEY_PROPERTY = "podcaster.api.key";
    public static final String KEY_ENV = "PODCASTER_API_KEY";
    private static final String DEFAULT_URL = "http://127.0.0.1:8080/";

    private static ApiSettings INSTANCE;

    private String cacheDirPath;
    private String cmsId;

    public static ApiSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiSettings();
        }
        return INSTANCE;
    }

    public ApiSettings cacheDirPath(String cacheDirPath) {
        this.cacheDirPath = cacheDirPath;
        return this;
    }

    public ApiSettings cmsId(String cmsId) {
        this.cmsId = cmsId;
        return this;
    }

    /**
     * Read on every call. Retrofit needs a base URL that ends with '/', so one is added when missing.
     */
    public String getCmsUrl() {
        String url = setting(URL_PROPERTY, URL_ENV, DEFAULT_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public String getCmsId() {
        return cmsId;
    }

    /**
     * Empty unless set, since no request is signed with it.
     */
    public String getCmsKey() {
        return setting(KEY_PROPERTY, KEY_ENV, "");
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }

    private static String setting(String property, String env, String defaultValue) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
