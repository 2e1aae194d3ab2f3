// Stand-in for the app's backend server: one request as the handlers see it (path, parameters,
// caller, paging) and the error answers the client's ResponseCallback reads.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Req {
    final HttpExchange ex;
    final String method;
    final String[] path;
    /** Where the media URLs in answers point: the Host the client used. */
    final String base;
    final Map<String, String> query;
    Map<String, String> form;
    String body;
    State.User user;

    Req(HttpExchange ex, int port) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        path = p.isEmpty() ? new String[]{""} : p.split("/+");
        for (int i = 0; i < path.length; i++)
            path[i] = decode(path[i]);
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
        query = parse(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parse(body) : Collections.<String, String>emptyMap();
    }

    /** A form field, or else a query parameter of that name; null when neither was sent. */
    String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    String need(String name, String message) {
        String v = param(name);
        if (v == null || v.trim().isEmpty())
            throw new ApiError(422, name, message);
        return v.trim();
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    Integer intOrNull(String name) {
        String v = param(name);
        return v == null ? null : intParam(name, 0);
    }

    Set<String> expand() {
        String e = query.get("expand");
        return e == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(e.split(",")));
    }

    String bearer() {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
    }

    State.User needUser() {
        if (user == null)
            throw new ApiError(401, "", "Unauthorized");
        return user;
    }

    /** One page of a list, by page and per-page, with the X-Pagination-* headers the client pages by. */
    <T> List<T> page(List<T> all) {
        int per = Math.max(1, Math.min(100, intParam("per-page", 20)));
        int page = Math.max(1, intParam("page", 1));
        int pages = Math.max(1, (all.size() + per - 1) / per);
        ex.getResponseHeaders().set("X-Pagination-Total-Count", String.valueOf(all.size()));
        ex.getResponseHeaders().set("X-Pagination-Page-Count", String.valueOf(pages));
        ex.getResponseHeaders().set("X-Pagination-Current-Page", String.valueOf(page));
        ex.getResponseHeaders().set("X-Pagination-Per-Page", String.valueOf(per));
        int from = Math.min(all.size(), (page - 1) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }

    void send(int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            ex.getResponseBody().write(bytes);
    }

    void sendJson(int code, Object body) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(code, "application/json; charset=utf-8", BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An answer other than 200: a list of one field error, or a single object for 409, as
     * ResponseCallback parses them.
     */
    static class ApiError extends RuntimeException {
        final int code;
        final String field;

        ApiError(int code, String field, String message) {
            super(message);
            this.code = code;
            this.field = field;
        }

        Object body() {
            Map<String, String> error = new HashMap<>();
            error.put("field", field);
            error.put("message", getMessage());
            return code == 409 ? error : Collections.singletonList(error);
        }
    }
}
