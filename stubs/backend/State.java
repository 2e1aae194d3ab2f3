// Stand-in for the app's backend server: everything it learns from its users (accounts, tokens,
// sign-in sessions, follows, listening, ratings, subscriptions), kept in one JSON file so that
// tokens stay valid across restarts.
package backend;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class State {
    private static final SecureRandom RANDOM = new SecureRandom();

    boolean seeded;
    /** Keys the full-audio URLs, so that only callers entitled to a file learn its address. */
    String mediaSecret = randomHex(16);
    long nextId = 1000;
    Map<Long, User> users = new HashMap<>();
    Map<String, Token> tokens = new HashMap<>();
    Map<String, Session> sessions = new HashMap<>();
    Map<String, Token> resetTokens = new HashMap<>();
    /** Login (normalised) to the last SMS code or restore token sent there. */
    Map<String, String> lastCodes = new HashMap<>();
    Map<String, String> lastResets = new HashMap<>();
    /** "user:owner" to the time it was followed. */
    Map<String, Long> follows = new HashMap<>();
    /** "user:episode" to what the user listened. */
    Map<String, Listen> listens = new HashMap<>();
    Set<String> statEvents = new HashSet<>();
    /** "user:episode" to stars. */
    Map<String, Integer> ratings = new HashMap<>();
    List<Review> reviews = new ArrayList<>();
    List<Map<String, String>> feedback = new ArrayList<>();
    Map<String, Map<String, String>> devices = new HashMap<>();
    /** Event name to the push ids reported with it through collect, oldest first. */
    Map<String, List<String>> collected = new HashMap<>();
    Map<String, List<Long>> promoUses = new HashMap<>();

    transient File file;

    static class User {
        long id;
        String uuid;
        Long phone;
        String email;
        String salt;
        String hash;
        String firstName;
        Integer gender;
        String birthday;
        Map<String, String> socials = new TreeMap<>();
        List<Sub> subscriptions = new ArrayList<>();

        void setPassword(String password) {
            salt = randomHex(8);
            hash = sha256(salt + password);
        }

        boolean checkPassword(String password) {
            return hash != null && password != null && hash.equals(sha256(salt + password));
        }

        /** The catalog subscription in force now, or null: active status and not expired. */
        Sub activeCatalog() {
            for (Sub s : active())
                if ("catalog".equals(s.type))
                    return s;
            return null;
        }

        List<Sub> active() {
            List<Sub> list = new ArrayList<>();
            for (Sub s : subscriptions)
                if (s.status == 3 && s.expireAt > now())
                    list.add(s);
            return list;
        }
    }

    /** A subscription, stored and sent in the client's UserSubscription keys. */
    static class Sub {
        String type = "catalog";
        String sku;
        String description;
        @SerializedName("expire_at")
        long expireAt;
        @SerializedName("subscription_status")
        int status = 3;
        @SerializedName("subscription_source")
        int source;
        @SerializedName("period_type")
        int periodType;
    }

    static class Token {
        long userId;
        long expires;

        Token(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    static class Session {
        String login;
        boolean phone;
        String scenario;
        String code;
        long sentAt;
        int attempts;
    }

    static class Listen {
        long lastOpenedAt;
        int savedDuration;
        int maxListenDuration;
        long savedAt;
    }

    static class Review {
        long id;
        long userId;
        long episodeId;
        String author;
        String text;
        int stars;
        long createdAt;
    }

    static State load(File file) throws IOException {
        State state = null;
        if (file.isFile())
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                state = BackendServer.GSON.fromJson(in, State.class);
            }
        if (state == null)
            state = new State();
        state.file = file;
        return state;
    }

    /** Writes a temporary file beside the state file and moves it over, so a crash never leaves half a file. */
    void save() throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File tmp = new File(dir, file.getName() + ".tmp");
        try (Writer out = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
            BackendServer.GSON.toJson(this, out);
        }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    User newUser() {
        User u = new User();
        u.id = nextId++;
        users.put(u.id, u);
        return u;
    }

    User findUser(String login) {
        for (User u : users.values())
            if (login.equals(u.email) || (u.phone != null && login.equals(String.valueOf(u.phone))))
                return u;
        return null;
    }

    /** A new long-lived bearer token: the client never refreshes one. */
    String issueToken(User u) {
        String value = randomHex(32);
        tokens.put(value, new Token(u.id, now() + 365L * 86400));
        return value;
    }

    User byToken(String value) {
        Token t = value == null ? null : tokens.get(value);
        return t == null || t.expires < now() ? null : users.get(t.userId);
    }

    /** Wall-clock seconds; read through Instant, since Robolectric may swap System.currentTimeMillis for its paused clock. */
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
