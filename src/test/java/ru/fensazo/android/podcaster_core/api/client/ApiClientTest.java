/*
 * Tests the shared OkHttp client from ApiClient and how ResponseCallback dispatches replies,
 * against a JDK HttpServer on a free local port. Each reply is set through the status, body,
 * pageCount and badGateways fields, and the headers of the last request land in seen. api() builds
 * a Retrofit ApiInterface for that port on the shared client, so the client's own interceptors act
 * on every call. The last test goes through ApiClient.getApi() and the backend from
 * AppHost.backend() instead. A new server is started before each test and stopped after it.
 */
package ru.fensazo.android.podcaster_core.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster.AppHost;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.AuthManager;

/** The API client's headers and ResponseCallback's branches, against a small server and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final TestRule process = AppHost.process();

    /**
     * Bound to port 0, so the system picks a free port; api() and the header test read it back
     * from getAddress().
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence the atomic
     * reference.
     */
    private final AtomicReference<Headers> seen = new AtomicReference<>();
    /**
     * Reply settings the handler reads on every request; tests change them between calls, and a
     * null pageCount leaves the pagination headers out.
     */
    private int status;
    private String body;
    private String pageCount;
    /**
     * How many requests in a row are still to get a 502 with a plain text body; the handler
     * decrements it on each request, so it drops below zero afterwards, which still means none are
     * left.
     */
    private int badGateways;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestHeaders());
            // The text is chosen before the decrement further down, so the body and the status of
            // one request follow the same count.
            byte[] bytes = (badGateways > 0 ? "bad gateway" : body).getBytes(StandardCharsets.UTF_8);
            if (pageCount != null) {
                exchange.getResponseHeaders().add("X-Pagination-Page-Count", pageCount);
                // The total is always 41 when pagination headers are sent; only the page count
                // changes between tests.
                exchange.getResponseHeaders().add("X-Pagination-Total-Count", "41");
            }
            // Post-decrement: with badGateways at 1 the first request gets 502 and leaves 0, so
            // the retry gets status. The length is taken in bytes, not characters, because the
            // bodies hold Cyrillic text.
            exchange.sendResponseHeaders(badGateways-- > 0 ? 502 : status, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing ends the exchange; until then the client keeps waiting for the response to
            // finish.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges, so the
        // refused-connection test and the next test do not stall.
        server.stop(0);
    }

    private ApiInterface api() {
        // The trailing slash is needed because Retrofit rejects a base URL that does not end in
        // one.
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create()).client(ApiClient.getApiOk()).build()
                .create(ApiInterface.class);
    }

    @Test
    public void requestsCarryTheAppHeadersAndTheProfileToken() throws Exception {
        // A saved profile with token tok-5, from which the Authorization header below is expected
        // to be built.
        new Gson().fromJson("{\"id\":5,\"token\":{\"value\":\"tok-5\"}}", UserProfile.class).save();
        status = 200;
        body = "{}";

        // Calls the OkHttp client directly, so only its interceptors act on the request; the
        // response is closed to release the connection.
        ApiClient.getApiOk().newCall(new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/config").build()).execute().close();

        Headers headers = seen.get();
        assertEquals("application/json", headers.getFirst("Accept"));
        assertEquals("YOUR_CMS_ID", headers.getFirst("X-Application"));
        // X-Session is only checked for its form: exactly 64 lowercase hex characters.
        assertTrue(headers.getFirst("X-Session").matches("[0-9a-f]{64}"));
        assertEquals("Bearer tok-5", headers.getFirst("Authorization"));
        // Only the start is compared, since the header may carry a region or further languages
        // after the language code.
        assertTrue(headers.getFirst("Accept-Language").startsWith(Locale.getDefault().getLanguage()));
        assertTrue(headers.getFirst("User-Agent").contains("1.0.33"));
    }

    @Test
    public void responseCallbackTakesThePagedFieldErrorAndErrorBranches() {
        AtomicReference<String> got = new AtomicReference<>();
        // Each branch writes its own text, so the final value shows which callback ran;
        // onFieldError appends to what is there, which is how the 422 case records both error422
        // and the first field error.
        ResponseCallback<List<PodcastEpisode>> callback = new ResponseCallback<List<PodcastEpisode>>() {
            @Override
            public void onSuccess(List<PodcastEpisode> model) {
                got.set("plain " + model.size());
            }

            @Override
            public void onSuccess(List<PodcastEpisode> model, int pages, int total) {
                got.set("paged " + model.size() + " " + pages + " " + total);
            }

            @Override
            public void onFieldError(FieldError error) {
                got.set(got.get() + " field " + error.field + ": " + error.message);
            }

            @Override
            public void error500(String body) {
                got.set("500");
            }

            @Override
            public void error422(String body) {
                got.set("422");
            }
        };
        status = 200;
        body = "[{\"id\":1},{\"id\":2}]";
        // With pagination headers the paged onSuccess is expected: 2 items, page count 3 and total
        // 41 give the text paged 2 3 41.
        pageCount = "3";
        api().episodes("podcast", 1, 20, null).enqueue(callback);
        AppHost.waitFor(() -> got.get() != null, 5000);
        assertEquals("paged 2 3 41", got.get());

        got.set(null);
        status = 422;
        // Two field errors are sent, but only the first, for login, is expected to reach
        // onFieldError, after error422 has set the text to 422.
        body = "[{\"field\":\"login\",\"message\":\"Неверный формат\"},{\"field\":\"other\",\"message\":\"x\"}]";
        pageCount = null;
        api().episodes("podcast", 1, 20, null).enqueue(callback);
        // Waits for the field part as well, because error422 alone already makes got non-null.
        AppHost.waitFor(() -> got.get() != null && got.get().contains("field"), 5000);
        assertEquals("422 field login: Неверный формат", got.get());

        got.set(null);
        status = 500;
        // An empty body with status 500 must still reach error500.
        body = "";
        api().episodes("podcast", 1, 20, null).enqueue(callback);
        AppHost.waitFor(() -> got.get() != null, 5000);
        assertEquals("500", got.get());
    }

    @Test
    public void aBadGatewayIsTriedAgainAndARefusedConnectionReachesOnError() {
        AtomicReference<String> got = new AtomicReference<>();
        ResponseCallback<List<PodcastEpisode>> callback = new ResponseCallback<List<PodcastEpisode>>() {
            @Override
            public void onSuccess(List<PodcastEpisode> model) {
                got.set("plain " + model.size());
            }

            @Override
            public void onError(int code, String body) {
                got.set("error " + code);
            }
        };
        status = 200;
        body = "[]";
        // One 502, then 200 with an empty array: the text plain 0 shows the call was repeated and
        // the callback never saw the 502.
        badGateways = 1;
        api().episodes("podcast", 1, 20, null).enqueue(callback);
        AppHost.waitFor(() -> got.get() != null, 5000);
        assertEquals("plain 0", got.get());

        got.set(null);
        // Built while the server still runs, because api() reads its port; after stop nothing
        // listens there.
        ApiInterface refused = api();
        server.stop(0);
        refused.episodes("podcast", 1, 20, null).enqueue(callback);
        AppHost.waitFor(() -> got.get() != null, 5000);
        // A refused connection has no HTTP status, so onError is expected with code 0.
        assertEquals("error 0", got.get());
    }

    @Test
    public void backendStandInAnswersSignInMainPageAndEpisode() {
        AppHost.backend();
        AtomicReference<Object> got = new AtomicReference<>();
        // Anonymous sign-in is keyed by the UUID AuthManager.getFixedUuid makes from Robolectric's
        // ANDROID_ID.
        String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient.getApi().authAnonymous(AuthManager.getFixedUuid(androidId), UserProfile.EXPAND_STRING).enqueue(new ResponseCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile model) {
                // Saving makes the returned profile current, so the assertion below reads its
                // token through UserProfile.getInstance().
                model.save();
                got.set(model);
            }
        });
        AppHost.waitFor(() -> got.get() != null, 5000);
        assertNotNull(UserProfile.getInstance().getToken().getValue());

        got.set(null);
        ApiClient.getApi().mainPage(null).enqueue(new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject model) {
                got.set(model);
            }
        });
        AppHost.waitFor(() -> got.get() != null, 5000);
        // The main page is only checked to hold more than three sections.
        assertTrue(((DataPageObject) got.get()).getSections().size() > 3);

        got.set(null);
        ApiClient.getApi().podcastEpisode("podcast", "1001", "description,file,trailer").enqueue(new ResponseCallback<PodcastEpisode>() {
            @Override
            public void onSuccess(PodcastEpisode model) {
                got.set(model);
            }
        });
        AppHost.waitFor(() -> got.get() != null, 5000);
        PodcastEpisode episode = (PodcastEpisode) got.get();
        assertEquals(1001, episode.getId());
        // Episode 1001 must come back with a trailer URL under the backend's own base URL.
        assertTrue(episode.getTrailer().getUrl().startsWith(AppHost.backend().getBaseUrl()));
    }
}
