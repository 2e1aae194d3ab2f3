// Stand-in for the app's backend server: what each user does with the catalogue. Follows and the
// feed, listening history from statistic/send, ratings and reviews, share links, feedback,
// collect-stat and push devices.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Req.ApiError;
import backend.State.User;

class UserData {
    private final State state;
    private final Catalog catalog;

    UserData(State state, Catalog catalog) {
        this.state = state;
        this.catalog = catalog;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, BackendServer.GSON.toJsonTree(value));
        return o;
    }

    JsonObject follow(Req r, String ownerId, boolean on) {
        User u = r.needUser();
        String key = u.id + ":" + catalog.owner(ownerId).get("id").getAsLong();
        if (on)
            state.follows.putIfAbsent(key, State.now());
        else
            state.follows.remove(key);
        return object("follow", on);
    }

    /** The followed owners, last followed first. */
    JsonArray following(Req r) {
        User u = r.needUser();
        List<Map.Entry<String, Long>> mine = new ArrayList<>();
        for (Map.Entry<String, Long> f : state.follows.entrySet())
            if (f.getKey().startsWith(u.id + ":"))
                mine.add(f);
        mine.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<JsonObject> owners = new ArrayList<>();
        for (Map.Entry<String, Long> f : mine)
            owners.add(catalog.owners.get(Long.parseLong(f.getKey().substring(f.getKey().indexOf(':') + 1))));
        return catalog.ownersJson(r, r.page(owners), r.expand());
    }

    /** Episodes of the followed owners, newest first. */
    JsonArray feed(Req r) {
        User u = r.needUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : catalog.episodes.values())
            if (state.follows.containsKey(u.id + ":" + e.get("owner_id").getAsLong()))
                list.add(e);
        return catalog.episodesJson(r, r.page(list), r.expand());
    }

    List<JsonObject> history(Req r) {
        r.needUser();
        return r.page(catalog.history(r));
    }

    List<JsonObject> reviews(Req r, String episodeId) {
        long id = catalog.episode(episodeId).get("id").getAsLong();
        List<JsonObject> list = new ArrayList<>();
        for (State.Review v : state.reviews)
            if (v.episodeId == id) {
                JsonObject o = new JsonObject();
                o.addProperty("id", v.id);
                o.addProperty("author", v.author);
                o.addProperty("text", v.text);
                o.addProperty("star_rating_value", v.stars);
                o.addProperty("created_at", v.createdAt);
                list.add(o);
            }
        Collections.reverse(list);
        return r.page(list);
    }

    /** A review with text also sets the reviewer's rating. */
    JsonObject review(Req r, String episodeId) {
        User u = r.needUser();
        JsonObject e = catalog.episode(episodeId);
        int stars = r.intParam("star_rating_value", 0);
        JsonObject result = rate(r, e, stars);
        String text = r.param("text");
        if (text != null && !text.trim().isEmpty()) {
            State.Review v = new State.Review();
            v.id = state.reviews.size() + 1;
            v.userId = u.id;
            v.episodeId = e.get("id").getAsLong();
            String author = r.param("author");
            v.author = author != null && !author.trim().isEmpty() ? author.trim() : u.firstName != null ? u.firstName : "Слушатель";
            v.text = text.trim();
            v.stars = Math.min(5, stars);
            v.createdAt = State.now();
            state.reviews.add(v);
        }
        return result;
    }

    JsonObject rate(Req r, String episodeId) {
        r.needUser();
        return rate(r, catalog.episode(episodeId), r.intParam("value", 0));
    }

    private JsonObject rate(Req r, JsonObject e, int stars) {
        if (stars < 1)
            throw new ApiError(422, "value", "Поставьте оценку от 1 до 5");
        state.ratings.put(r.user.id + ":" + e.get("id").getAsLong(), Math.min(5, stars));
        JsonObject view = catalog.episodeJson(r, e, Catalog.NONE);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"star_rating_average", "star_rating_count", "star_rating_user"})
            o.add(k, view.get(k));
        return o;
    }

    /** A deep link the app opens: /summary/id for summaries, /type/owner/episode otherwise. */
    JsonObject shareEpisode(String episodeId) {
        JsonObject e = catalog.episode(episodeId);
        int type = e.get("type").getAsInt();
        String path = type == 4 ? "/summary/" + e.get("id")
                : "/" + Catalog.TYPES.get(type) + "/" + e.get("owner_id") + "/" + e.get("id");
        return object("url", catalog.link(path));
    }

    JsonObject shareOwner(String ownerId) {
        JsonObject o = catalog.owner(ownerId);
        return object("url", catalog.link("/" + Catalog.TYPES.get(o.get("type").getAsInt()) + "/" + o.get("id")));
    }

    /**
     * Listening events: each opens the episode, a stop saves the position (in seconds). Resent
     * events are skipped; positions past the duration are clamped to it.
     */
    JsonObject statistics(Req r) {
        JsonArray events;
        try {
            events = JsonParser.parseString(r.body).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(422, "", "Ожидается список событий");
        }
        BackendServer.log("statistic from " + (r.user == null ? "anonymous" : "user " + r.user.id) + ": " + events);
        for (JsonElement el : events) {
            JsonObject ev = el.getAsJsonObject();
            JsonObject e = ev.has("id") ? catalog.episodes.get(ev.get("id").getAsLong()) : null;
            if (r.user == null || e == null || !ev.has("ts") || !ev.has("name"))
                continue;
            long ts = ev.get("ts").getAsLong();
            String name = ev.get("name").getAsString();
            if (!state.statEvents.add(r.user.id + ":" + name + ":" + e.get("id") + ":" + ts))
                continue;
            State.Listen l = state.listens.computeIfAbsent(r.user.id + ":" + e.get("id"), k -> new State.Listen());
            l.lastOpenedAt = Math.max(l.lastOpenedAt, ts);
            boolean trailer = ev.has("trailer") && ev.get("trailer").getAsBoolean();
            if ("audioStop".equals(name) && !trailer) {
                long duration = e.get("duration").getAsLong();
                l.savedDuration = clamp(ev, "current_time", duration);
                l.maxListenDuration = Math.max(l.maxListenDuration, clamp(ev, "max_time", duration));
                l.savedAt = ts;
            }
        }
        return new JsonObject();
    }

    private static int clamp(JsonObject ev, String key, long duration) {
        long v = ev.has(key) ? ev.get(key).getAsLong() : 0;
        return (int) Math.max(0, Math.min(v, duration));
    }

    JsonObject feedback(Req r) {
        String email = r.need("email", "Неверный формат email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new ApiError(422, "email", "Неверный формат email");
        Map<String, String> f = new HashMap<>();
        f.put("user_id", r.user == null ? null : String.valueOf(r.user.id));
        f.put("email", email);
        f.put("subject", r.param("subject"));
        f.put("message", r.need("message", "Напишите сообщение"));
        f.put("at", String.valueOf(State.now()));
        state.feedback.add(f);
        BackendServer.log("feedback from " + email + ": " + f.get("subject") + ": " + f.get("message"));
        return new JsonObject();
    }

    JsonObject collect(Req r) {
        BackendServer.log("collect: e=" + r.param("e") + " push_id=" + r.param("push_id") + " ts=" + r.param("ts"));
        state.collected.computeIfAbsent(r.param("e"), e -> new ArrayList<>()).add(r.param("push_id"));
        return new JsonObject();
    }

    JsonObject pushRegister(Req r) {
        Map<String, String> d = new HashMap<>();
        d.put("user_id", r.user == null ? null : String.valueOf(r.user.id));
        d.put("device_id", r.param("device_id"));
        d.put("device_name", r.param("device_name"));
        d.put("device_platform", r.param("device_platform"));
        d.put("prevented", "false");
        state.devices.put(r.need("device_token", "Не указан токен устройства"), d);
        return new JsonObject();
    }

    JsonObject pushPrevent(Req r) {
        Map<String, String> d = state.devices.get(r.need("device_token", "Не указан токен устройства"));
        if (d == null)
            throw new ApiError(422, "device_token", "Устройство не зарегистрировано");
        d.put("prevented", "true");
        return new JsonObject();
    }

    JsonObject pushUnregister(Req r) {
        JsonElement token;
        try {
            token = JsonParser.parseString(r.body).getAsJsonObject().get("device_token");
        } catch (JsonParseException | IllegalStateException e) {
            token = null;
        }
        if (token == null)
            throw new ApiError(422, "device_token", "Не указан токен устройства");
        state.devices.remove(token.getAsString());
        return new JsonObject();
    }
}
