// Stand-in for the app's backend server: accounts and subscriptions. Anonymous, phone/e-mail
// (SMS code or password), social and password-reset sign-in, the profile, plans, promocodes and
// purchase verification (which always refuses: billing is unpaid here); nothing here grants premium.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Req.ApiError;
import backend.State.Session;
import backend.State.Sub;
import backend.State.User;

class Accounts {
    static final List<String> SOCIALS = Arrays.asList("google", "facebook", "vkontakte");
    private static final int RESEND_IN = 60;
    private static final int CODE_LIFETIME = 600;
    private static final int MAX_ATTEMPTS = 5;

    private final State state;
    private final Catalog catalog;

    Accounts(State state, Catalog catalog) {
        this.state = state;
        this.catalog = catalog;
    }

    /** Creates the seed's test accounts; run once, on a new state file. */
    void seedAccounts() {
        for (JsonElement a : catalog.seed.getAsJsonArray("accounts")) {
            JsonObject o = a.getAsJsonObject();
            User u = state.newUser();
            if (o.has("phone"))
                u.phone = o.get("phone").getAsLong();
            if (o.has("email"))
                u.email = o.get("email").getAsString();
            if (o.has("password"))
                u.setPassword(o.get("password").getAsString());
            u.firstName = o.get("first_name").getAsString();
        }
    }

    /**
     * A phone as digits with the country code (a leading 8 becomes 7, ten digits get a 7), or an
     * e-mail in lower case; null when the login is neither.
     */
    static String normalise(String login) {
        String s = login.trim();
        if (s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return s.toLowerCase();
        if (!s.matches("\\+?[\\d\\s()-]+"))
            return null;
        String digits = s.replaceAll("\\D", "");
        if (digits.length() == 10)
            digits = "7" + digits;
        else if (digits.length() == 11 && digits.startsWith("8"))
            digits = "7" + digits.substring(1);
        return digits.length() >= 11 && digits.length() <= 15 ? digits : null;
    }

    JsonObject profile(Req r, User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("first_name", u.firstName);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        o.addProperty("empty_password", u.hash == null);
        java.util.Set<String> expand = r.expand();
        State.Token t = token == null ? null : state.tokens.get(token);
        if (expand.contains("token") && t != null) {
            JsonObject to = new JsonObject();
            to.addProperty("value", token);
            to.addProperty("expired_at", t.expires);
            o.add("token", to);
        }
        if (expand.contains("subscriptions"))
            o.add("subscriptions", BackendServer.GSON.toJsonTree(u.active()));
        if (expand.contains("socials")) {
            JsonArray socials = new JsonArray();
            for (Map.Entry<String, String> s : u.socials.entrySet()) {
                JsonObject so = new JsonObject();
                so.addProperty("name", s.getKey());
                so.addProperty("id", s.getValue());
                socials.add(so);
            }
            o.add("socials", socials);
        }
        if (expand.contains("placeholders")) {
            JsonArray list = new JsonArray();
            for (JsonElement p : catalog.seed.getAsJsonArray("placeholders")) {
                JsonObject ph = p.getAsJsonObject();
                String value = "first_name".equals(ph.get("from").getAsString()) ? u.firstName : null;
                JsonObject po = new JsonObject();
                po.add("name", ph.get("name"));
                po.addProperty("value", value == null || value.isEmpty() ? ph.get("default").getAsString() : value);
                list.add(po);
            }
            o.add("placeholders", list);
        }
        return o;
    }

    private JsonObject signedIn(Req r, User u) {
        return profile(r, u, state.issueToken(u));
    }

    JsonObject anonymous(Req r) {
        String uuid = r.need("uuid", "Не указан идентификатор устройства");
        for (User u : state.users.values())
            if (uuid.equals(u.uuid))
                return signedIn(r, u);
        User u = state.newUser();
        u.uuid = uuid;
        return signedIn(r, u);
    }

    /** Picks the scenario for a phone or e-mail: register, SMS-code login or password login. */
    JsonObject auth(Req r) {
        String raw = r.need("login", "Неверный формат email или телефона");
        String login = normalise(raw);
        if (login == null)
            throw new ApiError(422, "login", "Неверный формат email или телефона");
        User u = state.findUser(login);
        Session s = new Session();
        s.login = login;
        s.phone = !login.contains("@");
        if (s.phone)
            s.scenario = u == null ? "register-by-phone-and-sms-code" : u.hash == null ? "login-by-phone-and-sms-code" : "login-by-phone-and-password";
        else
            s.scenario = u == null ? "register-by-email-and-password" : "login-by-email-and-password";
        String id = State.randomHex(16);
        state.sessions.put(id, s);
        JsonObject o = new JsonObject();
        o.addProperty("session_id", id);
        o.addProperty("scenario", s.scenario);
        if (s.scenario.contains("sms-code"))
            o.add("code", sendCode(s));
        return o;
    }

    private JsonObject sendCode(Session s) {
        s.code = String.format("%04d", State.randomInt(10000));
        s.sentAt = State.now();
        s.attempts = 0;
        state.lastCodes.put(s.login, s.code);
        BackendServer.log("SMS to +" + s.login + ": code " + s.code);
        JsonObject o = new JsonObject();
        o.addProperty("resend_in", RESEND_IN);
        o.addProperty("sended", true);
        return o;
    }

    private Session session(Req r) {
        Session s = state.sessions.get(r.need("session_id", "Сессия не найдена"));
        if (s == null)
            throw new ApiError(422, "session_id", "Сессия устарела, начните вход заново");
        return s;
    }

    private Session smsSession(Req r) {
        Session s = session(r);
        if (!s.scenario.contains("sms-code"))
            throw new ApiError(422, "session_id", "Для этого входа код не нужен");
        return s;
    }

    JsonObject smsCodeRequest(Req r) {
        Session s = smsSession(r);
        long wait = s.sentAt + RESEND_IN - State.now();
        if (wait > 0)
            throw new ApiError(429, "session_id", "Повторно запросить код можно через " + wait + " с");
        return sendCode(s);
    }

    JsonObject smsCode(Req r) {
        Session s = smsSession(r);
        String code = r.need("code", "Неверный код");
        if (s.attempts >= MAX_ATTEMPTS || State.now() > s.sentAt + CODE_LIFETIME)
            throw new ApiError(422, "code", "Код устарел, запросите новый");
        if (!code.equals(s.code)) {
            s.attempts++;
            throw new ApiError(422, "code", "Неверный код");
        }
        User u = state.findUser(s.login);
        if (u == null) {
            u = state.newUser();
            u.phone = Long.parseLong(s.login);
        }
        state.sessions.values().remove(s);
        return signedIn(r, u);
    }

    private static String newPassword(Req r, String field) {
        String p = r.param(field);
        if (p == null || p.length() < 6)
            throw new ApiError(422, field, "Пароль должен быть не короче 6 символов");
        return p;
    }

    JsonObject passwordLogin(Req r) {
        Session s = session(r);
        User u = state.findUser(s.login);
        if (u == null || !u.checkPassword(r.param("password")))
            throw new ApiError(422, "password", "Неверный пароль");
        state.sessions.values().remove(s);
        return signedIn(r, u);
    }

    JsonObject passwordRegister(Req r) {
        Session s = session(r);
        if (!s.scenario.startsWith("register") || state.findUser(s.login) != null)
            throw new ApiError(422, "session_id", "Пользователь уже зарегистрирован");
        String password = newPassword(r, "password");
        User u = state.newUser();
        if (s.phone)
            u.phone = Long.parseLong(s.login);
        else
            u.email = s.login;
        u.setPassword(password);
        state.sessions.values().remove(s);
        return signedIn(r, u);
    }

    /** "Mails" a reset link to the log; the token in it is good for a day. */
    JsonObject restoreRequest(Req r) {
        String login = r.param("login") != null ? normalise(r.param("login")) : session(r).login;
        User u = login == null ? null : state.findUser(login);
        if (u == null)
            throw new ApiError(422, "login", "Пользователь с таким email или телефоном не найден");
        String token = State.randomHex(16);
        state.resetTokens.put(token, new State.Token(u.id, State.now() + 86400));
        state.lastResets.put(login, token);
        BackendServer.log("Mail to " + login + ": " + catalog.link("/reset-password?reset_token=" + token));
        return new JsonObject();
    }

    JsonObject restore(Req r) {
        String token = r.need("reset_token", "Ссылка для восстановления устарела");
        State.Token t = state.resetTokens.get(token);
        if (t == null || t.expires < State.now())
            throw new ApiError(422, "reset_token", "Ссылка для восстановления устарела");
        state.users.get(t.userId).setPassword(newPassword(r, "password"));
        state.resetTokens.remove(token);
        return new JsonObject();
    }

    /**
     * Sign-in (auth=1) or binding by a token of the sign-in stand-ins, stub-&lt;social&gt;-&lt;account id&gt;.
     */
    JsonObject social(Req r, String name) {
        String token = r.need("user_token", "Недействительный токен");
        String prefix = "stub-" + name + "-";
        if (!token.startsWith(prefix) || token.length() == prefix.length())
            throw new ApiError(422, "user_token", "Недействительный токен");
        String socialId = token.substring(prefix.length());
        User owner = null;
        for (User u : state.users.values())
            if (socialId.equals(u.socials.get(name)))
                owner = u;
        if (r.param("auth") != null) {
            if (owner == null) {
                owner = state.newUser();
                owner.socials.put(name, socialId);
            }
            return signedIn(r, owner);
        }
        User u = r.needUser();
        if (owner != null && owner != u)
            throw new ApiError(409, "user_token", "Этот аккаунт уже привязан к другому пользователю");
        u.socials.put(name, socialId);
        return profile(r, u, r.bearer());
    }

    JsonObject unbindSocial(Req r, String name) {
        User u = r.needUser();
        u.socials.remove(name);
        return profile(r, u, r.bearer());
    }

    JsonObject getProfile(Req r) {
        return profile(r, r.needUser(), r.bearer());
    }

    JsonObject setProfile(Req r) {
        User u = r.needUser();
        if (r.param("first_name") != null)
            u.firstName = r.param("first_name").trim();
        if (r.param("gender") != null)
            u.gender = r.intParam("gender", 0);
        if (r.param("birthday") != null)
            u.birthday = r.param("birthday");
        return profile(r, u, r.bearer());
    }

    JsonObject changePassword(Req r) {
        User u = r.needUser();
        if (u.hash != null && !u.checkPassword(r.param("password")))
            throw new ApiError(422, "password", "Неверный текущий пароль");
        u.setPassword(newPassword(r, "new_password"));
        return profile(r, u, r.bearer());
    }

    // ---- subscriptions ----

    JsonArray plans() {
        JsonArray list = new JsonArray();
        for (JsonElement p : catalog.seed.getAsJsonArray("plans")) {
            JsonObject plan = p.getAsJsonObject().deepCopy();
            plan.remove("days");
            plan.addProperty("type", "catalog");
            list.add(plan);
        }
        return list;
    }

    private JsonObject plan(String sku) {
        for (JsonElement p : catalog.seed.getAsJsonArray("plans"))
            if (sku == null || sku.equals(p.getAsJsonObject().get("sku").getAsString()))
                return p.getAsJsonObject();
        throw new ApiError(422, "sku", "Неизвестный тариф");
    }

    /** A subscription is bought in the store and verified, so a plan's subscribe call grants none here. */
    List<Sub> subscribe(Req r) {
        r.needUser();
        plan(r.param("sku"));
        throw new ApiError(422, "sku", "Подписка оформляется только покупкой");
    }

    List<Sub> unsubscribe(Req r) {
        User u = r.needUser();
        u.subscriptions.removeIf(s -> "catalog".equals(s.type));
        return u.active();
    }

    /** Store purchases cannot be checked here, so none is ever confirmed. */
    List<Sub> verify(Req r) {
        r.needUser();
        BackendServer.log("purchase verification refused: " + r.param("product_id"));
        throw new ApiError(422, "purchase", "Покупка не подтверждена: оплата недоступна");
    }

    JsonObject promo(Req r) {
        User u = r.needUser();
        String code = r.need("code", "Введите промокод").toUpperCase();
        JsonObject p = null;
        for (JsonElement e : catalog.seed.getAsJsonArray("promocodes"))
            if (code.equals(e.getAsJsonObject().get("code").getAsString()))
                p = e.getAsJsonObject();
        if (p == null)
            throw new ApiError(422, "code", "Промокод не найден");
        if (p.get("expires_at").getAsLong() < State.now())
            throw new ApiError(422, "code", "Срок действия промокода истёк");
        List<Long> uses = state.promoUses.computeIfAbsent(code, k -> new java.util.ArrayList<>());
        if (uses.contains(u.id))
            throw new ApiError(422, "code", "Вы уже активировали этот промокод");
        if (uses.size() >= p.get("max_uses").getAsInt())
            throw new ApiError(422, "code", "Промокод больше не действует");
        uses.add(u.id);
        long days = p.get("days").getAsLong() * 86400;
        Sub s = u.activeCatalog();
        if (s != null)
            s.expireAt += days;
        else {
            s = new Sub();
            s.description = "Промокод " + code;
            s.source = 6;
            s.expireAt = State.now() + days;
            u.subscriptions.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("message", p.get("message"));
        o.add("subscriptions", BackendServer.GSON.toJsonTree(u.active()));
        return o;
    }
}
