// Stand-in for the app's backend server: the HTTP server and its routes, as ApiInterface calls
// them. Binds 127.0.0.1; its state lives in a JSON file so tokens outlive restarts.
//   java -cp target/classes:gson.jar backend.BackendServer [port [state file]]
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.Req.ApiError;

public class BackendServer {
    static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService pool;
    private final State state;
    private final Catalog catalog;
    private final Accounts accounts;
    private final UserData data;
    private final Media media;

    private BackendServer(int port, File stateFile) throws IOException {
        state = State.load(stateFile);
        catalog = new Catalog(state);
        accounts = new Accounts(state, catalog);
        data = new UserData(state, catalog);
        media = new Media(catalog);
        if (!state.seeded) {
            accounts.seedAccounts();
            state.seeded = true;
            state.save();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "target/backend-state.json"));
        log("listening on " + s.getBaseUrl() + ", state in " + s.state.file);
    }

    /** Starts a server on the port (0: any free one) of 127.0.0.1. */
    public static BackendServer start(int port, File stateFile) {
        try {
            return new BackendServer(port, stateFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a phone (or e-mail), as it was printed to the log; null if none. */
    public String lastSmsCode(String login) {
        synchronized (state) {
            String key = Accounts.normalise(login);
            return state.lastCodes.get(key != null ? key : login);
        }
    }

    /** The last password-reset token "mailed" for a login, as it was printed to the log; null if none. */
    public String lastResetToken(String login) {
        synchronized (state) {
            String key = Accounts.normalise(login);
            return state.lastResets.get(key != null ? key : login);
        }
    }

    /** The push ids the app reported with a collect event (e.g. "push_click"), oldest first. */
    public List<String> collected(String event) {
        synchronized (state) {
            return new ArrayList<>(state.collected.getOrDefault(event, Collections.<String>emptyList()));
        }
    }

    /** The push device registered under an FCM token (device_id, device_name, device_platform, prevented); null if none. */
    public Map<String, String> pushDevice(String token) {
        synchronized (state) {
            Map<String, String> device = state.devices.get(token);
            return device == null ? null : new HashMap<>(device);
        }
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex, getPort());
            try {
                if (r.path[0].equals("media")) {
                    media.serve(r);
                    return;
                }
                Object body;
                synchronized (state) {
                    try {
                        r.user = state.byToken(r.bearer());
                        body = route(r);
                    } finally {
                        if (!r.method.equals("GET"))
                            state.save();
                    }
                }
                r.sendJson(200, body);
            } catch (ApiError e) {
                r.sendJson(e.code, e.body());
            } catch (RuntimeException e) {
                e.printStackTrace();
                r.sendJson(500, new ApiError(500, "", "Внутренняя ошибка сервера").body());
            }
        } catch (IOException e) {
            log(ex.getRequestURI() + ": " + e);
        } finally {
            ex.close();
        }
    }

    /**
     * Routes by method and path, with numbers as #, the type word after audio/ as * and a social
     * name after auth/ as @.
     */
    private Object route(Req r) {
        String[] p = r.path;
        StringBuilder key = new StringBuilder(r.method);
        for (int i = 0; i < p.length; i++) {
            key.append(i == 0 ? " " : "/");
            if (p[i].matches("\\d+"))
                key.append('#');
            else if (i == 2 && p[1].equals("audio") && Catalog.TYPES.indexOf(p[i]) > 0)
                key.append('*');
            else if (i == 2 && p[1].equals("auth") && Accounts.SOCIALS.contains(p[i]))
                key.append('@');
            else
                key.append(p[i]);
        }
        Set<String> expand = r.expand();
        switch (key.toString()) {
            case "GET collect":
                return data.collect(r);
            case "GET v1/config":
                return catalog.config();
            case "GET v1/page/main":
                return catalog.specPage(r, "main");
            case "GET v1/page/catalog":
                return catalog.specPage(r, "catalog");
            case "GET v1/page/search":
                return catalog.searchPage(r);
            case "GET v1/page/category/#":
                return catalog.categoryPage(r, Integer.parseInt(p[3]), false);
            case "GET v1/page/category/episode/#":
                return catalog.categoryPage(r, Integer.parseInt(p[4]), true);
            case "GET v1/audio/*/episode-by-category":
                return catalog.byCategory(r, Catalog.type(p[2]), true);
            case "GET v1/audio/*/owner-by-category":
                return catalog.byCategory(r, Catalog.type(p[2]), false);
            case "GET v1/audio/collection/#":
                return catalog.collectionJson(r, catalog.find(catalog.collections, p[3], "Подборка не найдена"), expand);
            case "GET v1/audio/*/episode":
                return catalog.episodesJson(r, r.page(catalog.findEpisodes(Catalog.type(p[2]), r.intOrNull("owner_id"),
                        r.intOrNull("category_id"), r.param("query"))), expand);
            case "GET v1/audio/*/episode/#":
                return catalog.episodeJson(r, catalog.episode(p[4]), expand);
            case "GET v1/audio/*/episode/#/reviews":
                return data.reviews(r, p[4]);
            case "POST v1/audio/*/episode/#/review":
                return data.review(r, p[4]);
            case "POST v1/audio/*/episode/#/star-rating":
                return data.rate(r, p[4]);
            case "GET v1/audio/*/episode/#/share":
                return data.shareEpisode(p[4]);
            case "GET v1/audio/*/owner":
                return catalog.ownersJson(r, r.page(catalog.findOwners(Catalog.type(p[2]), r.intOrNull("rightsholder_id"),
                        r.intOrNull("category_id"), r.param("query"))), expand);
            case "GET v1/audio/*/owner/#":
                return catalog.ownerJson(r, catalog.owner(p[4]), expand);
            case "POST v1/audio/*/owner/#/follow":
                return data.follow(r, p[4], true);
            case "DELETE v1/audio/*/owner/#/follow":
                return data.follow(r, p[4], false);
            case "GET v1/audio/*/owner/#/share":
                return data.shareOwner(p[4]);
            case "GET v1/following":
                return data.following(r);
            case "GET v1/feed":
                return data.feed(r);
            case "GET v1/history":
                return data.history(r);
            case "POST v1/auth-anonymous":
                return accounts.anonymous(r);
            case "POST v1/auth":
                return accounts.auth(r);
            case "POST v1/auth-sms-code-request":
                return accounts.smsCodeRequest(r);
            case "POST v1/auth-sms-code":
                return accounts.smsCode(r);
            case "POST v1/auth/password":
                return accounts.passwordLogin(r);
            case "POST v1/auth/password-create":
                return accounts.passwordRegister(r);
            case "POST v1/auth/password-restore-request":
                return accounts.restoreRequest(r);
            case "POST v1/auth/password-restore":
                return accounts.restore(r);
            case "POST v1/auth/@":
                return accounts.social(r, p[2]);
            case "DELETE v1/auth/@":
                return accounts.unbindSocial(r, p[2]);
            case "GET v1/profile":
                return accounts.getProfile(r);
            case "POST v1/profile":
                return accounts.setProfile(r);
            case "POST v1/user/password":
                return accounts.changePassword(r);
            case "GET v1/subscription":
                return accounts.plans();
            case "POST v1/subscription":
                return accounts.subscribe(r);
            case "DELETE v1/subscription":
                return accounts.unsubscribe(r);
            case "POST v1/user-subscription-verification":
                return accounts.verify(r);
            case "POST v1/user/promo-code":
                return accounts.promo(r);
            case "POST v1/statistic/send":
                return data.statistics(r);
            case "POST v1/feedback":
                return data.feedback(r);
            case "POST v1/user/device/push":
                return data.pushRegister(r);
            case "POST v1/user/device/push/prevent":
                return data.pushPrevent(r);
            case "DELETE v1/user/device/push":
                return data.pushUnregister(r);
            default:
                throw new ApiError(404, "", "Not found");
        }
    }
}
