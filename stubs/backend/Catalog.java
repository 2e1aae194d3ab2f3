// Stand-in for the app's backend server: the catalogue. Loads seed.json, renders episodes, owners,
// collections and trailers in the client's JSON keys (with expand and the caller's follows,
// ratings, listening and entitlement), and builds the section pages and the filtered lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Catalog {
    static final List<String> TYPES = Arrays.asList("", "podcast", "lecture", "article", "summary");
    private static final String[] TYPE_TITLES = {"", "Подкасты", "Лекции", "Статьи", "Саммари"};
    static final Set<String> NONE = Collections.emptySet();

    final JsonObject seed;
    final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    final Map<Long, JsonObject> rightsholders = new LinkedHashMap<>();
    final Map<Long, JsonObject> owners = new LinkedHashMap<>();
    final Map<Long, JsonObject> episodes = new LinkedHashMap<>();
    final Map<Long, JsonObject> collections = new LinkedHashMap<>();
    private final State state;

    Catalog(State state) throws java.io.IOException {
        this.state = state;
        try (Reader in = new InputStreamReader(Catalog.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        index("categories", categories);
        index("rightsholders", rightsholders);
        index("owners", owners);
        index("episodes", episodes);
        index("collections", collections);
        // Newest first: the order of every episode list.
        List<JsonObject> sorted = new ArrayList<>(episodes.values());
        sorted.sort(Comparator.comparingLong((JsonObject e) -> e.get("timestamp").getAsLong()).reversed());
        episodes.clear();
        for (JsonObject e : sorted)
            episodes.put(e.get("id").getAsLong(), e);
    }

    private void index(String key, Map<Long, JsonObject> map) {
        for (JsonElement e : seed.getAsJsonArray(key))
            if (map.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()) != null)
                throw new IllegalStateException("seed: duplicate id in " + key + ": " + e);
    }

    static int type(String word) {
        int t = TYPES.indexOf(word);
        if (t < 1)
            throw new Req.ApiError(404, "type", "Неизвестный тип");
        return t;
    }

    /** An item by the id in a path; 404 when there is none. */
    JsonObject find(Map<Long, JsonObject> items, String id, String notFound) {
        JsonObject o = id.matches("\\d{1,9}") ? items.get(Long.parseLong(id)) : null;
        if (o == null)
            throw new Req.ApiError(404, "id", notFound);
        return o;
    }

    JsonObject episode(String id) {
        return find(episodes, id, "Выпуск не найден");
    }

    JsonObject owner(String id) {
        return find(owners, id, "Автор не найден");
    }

    // ---- rendering ----

    static JsonArray image(Req r, String kind, Object id) {
        JsonObject i = new JsonObject();
        i.addProperty("url", r.base + "media/img/" + kind + "/" + id + ".png");
        i.addProperty("width", Media.IMAGE_SIZE);
        i.addProperty("height", Media.IMAGE_SIZE);
        JsonArray a = new JsonArray();
        a.add(i);
        return a;
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private JsonArray categoriesOf(JsonObject item) {
        JsonArray a = new JsonArray();
        if (item.has("category_ids"))
            for (JsonElement id : item.getAsJsonArray("category_ids"))
                a.add(categories.get(id.getAsLong()));
        return a;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys)
            if (from.has(k))
                to.add(k, from.get(k));
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private void videoTrailer(Req r, JsonObject from, JsonObject to) {
        boolean has = flag(from, "video_trailer");
        long id = from.get("id").getAsLong();
        JsonArray video = new JsonArray();
        if (has)
            video.add(url(r.base + "media/video/" + id + ".mp4"));
        to.addProperty("has_video_trailer", has);
        to.add("video_trailer", video);
        to.add("video_trailer_image", has ? image(r, "trailer", id) : new JsonArray());
    }

    /** An episode as PodcastEpisode reads it; file only when the caller may play it. */
    JsonObject episodeJson(Req r, JsonObject e, Set<String> expand) {
        long id = e.get("id").getAsLong();
        JsonObject o = new JsonObject();
        copy(e, o, "id", "type", "title", "subtitle", "author", "tags", "timestamp", "duration", "explicit", "episode", "season", "premium", "first_rus", "quiz_id", "owner_id");
        JsonObject owner = owners.get(e.get("owner_id").getAsLong());
        o.addProperty("source", owner.get("title").getAsString());
        o.addProperty("owner_name", owner.get("title").getAsString());
        rightsholder(owner, o);
        o.add("image", image(r, "episode", id));
        o.add("categories", categoriesOf(e));
        videoTrailer(r, e, o);
        if (expand.contains("description"))
            o.add("description", e.get("description"));
        float sum = 0;
        int count = 0;
        for (Map.Entry<String, Integer> rating : state.ratings.entrySet())
            if (rating.getKey().endsWith(":" + id)) {
                sum += rating.getValue();
                count++;
            }
        o.addProperty("star_rating_average", count == 0 ? 0 : sum / count);
        o.addProperty("star_rating_count", count);
        State.User u = r.user;
        Integer mine = u == null ? null : state.ratings.get(u.id + ":" + id);
        o.addProperty("star_rating_user", mine == null ? 0 : mine);
        o.addProperty("has_user_review", mine != null);
        State.Listen l = u == null ? null : state.listens.get(u.id + ":" + id);
        if (l != null) {
            o.addProperty("last_opened_at", l.lastOpenedAt);
            o.addProperty("saved_duration", l.savedDuration);
            o.addProperty("max_listen_duration", l.maxListenDuration);
            o.addProperty("saved_duration_updated_at", l.savedAt);
        }
        State.Sub sub = u == null ? null : u.activeCatalog();
        // Free episodes carry 9: the app plays a downloaded episode without a subscription only then.
        int bought = !flag(e, "premium") ? 9 : sub != null ? 2 : 0;
        o.addProperty("bought_type", bought);
        if (bought == 2)
            o.addProperty("bought_to", sub.expireAt);
        if (bought > 0 && expand.contains("file"))
            o.add("file", url(r.base + "media/audio/" + audioName(id) + ".wav"));
        if (expand.contains("trailer"))
            o.add("trailer", url(r.base + "media/trailer/" + id + ".wav"));
        return o;
    }

    private void rightsholder(JsonObject owner, JsonObject to) {
        JsonObject rh = rightsholders.get(owner.get("rightsholder_id").getAsLong());
        to.add("rightsholder_id", rh.get("id"));
        to.add("rightsholder_name", rh.get("name"));
    }

    /** An owner (show) as PodcastOwner reads it. */
    JsonObject ownerJson(Req r, JsonObject w, Set<String> expand) {
        long id = w.get("id").getAsLong();
        JsonObject o = new JsonObject();
        copy(w, o, "id", "type", "title", "subtitle", "tags");
        o.addProperty("explicit", flag(w, "explicit"));
        o.addProperty("premium", flag(w, "premium"));
        rightsholder(w, o);
        o.add("image", image(r, "owner", id));
        o.add("categories", categoriesOf(w));
        int count = 0;
        for (JsonObject e : episodes.values())
            if (e.get("owner_id").getAsLong() == id)
                count++;
        o.addProperty("episode_count", count);
        o.addProperty("follow", r.user != null && state.follows.containsKey(r.user.id + ":" + id));
        o.addProperty("bought_type", r.user != null && r.user.activeCatalog() != null ? 2 : 0);
        videoTrailer(r, w, o);
        o.add("banner", flag(w, "video_trailer") ? image(r, "banner-owner", id) : new JsonArray());
        if (expand.contains("description"))
            o.add("description", w.get("description"));
        if (expand.contains("authors")) {
            JsonArray authors = new JsonArray();
            int i = 0;
            for (JsonElement a : w.getAsJsonArray("authors")) {
                JsonObject author = a.getAsJsonObject().deepCopy();
                author.add("image", image(r, "author", id + "-" + i++));
                authors.add(author);
            }
            o.add("authors", authors);
        }
        return o;
    }

    JsonObject collectionJson(Req r, JsonObject c, Set<String> expand) {
        JsonObject o = new JsonObject();
        copy(c, o, "id", "title", "subtitle");
        o.add("image", image(r, "collection", c.get("id").getAsLong()));
        if (expand.contains("episodes")) {
            JsonArray list = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("episode_ids"))
                list.add(episodeJson(r, episodes.get(id.getAsLong()), expand));
            o.add("episodes", list);
        }
        return o;
    }

    /** A VideoTrailerObject for an owner or an episode that has a video trailer. */
    private JsonObject trailerJson(Req r, JsonObject item, boolean isOwner) {
        long id = item.get("id").getAsLong();
        JsonObject o = new JsonObject();
        copy(item, o, "id", "type", "title", "subtitle");
        long ownerId = isOwner ? id : item.get("owner_id").getAsLong();
        o.addProperty("owner_id", ownerId);
        if (!isOwner)
            o.addProperty("episode_id", id);
        videoTrailer(r, item, o);
        o.add("banner", image(r, "banner-trailer", id));
        o.add("categories", categoriesOf(item));
        o.addProperty("follow", r.user != null && state.follows.containsKey(r.user.id + ":" + ownerId));
        return o;
    }

    private JsonObject mix(JsonObject view, String contentType) {
        view.addProperty("content_type", contentType);
        return view;
    }

    // ---- lists ----

    private static boolean matches(JsonObject item, String query, String... keys) {
        if (query == null || query.isEmpty())
            return true;
        StringBuilder text = new StringBuilder();
        for (String k : keys)
            if (item.has(k))
                text.append(item.get(k).toString()).append(' ');
        return text.toString().toLowerCase().contains(query.toLowerCase());
    }

    private static boolean inCategory(JsonObject item, Integer category) {
        if (category == null)
            return true;
        for (JsonElement c : item.getAsJsonArray("category_ids"))
            if (c.getAsInt() == category)
                return true;
        return false;
    }

    List<JsonObject> findEpisodes(Integer type, Integer owner, Integer category, String query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : episodes.values())
            if ((type == null || e.get("type").getAsInt() == type)
                    && (owner == null || e.get("owner_id").getAsInt() == owner)
                    && inCategory(e, category) && matches(e, query, "title", "subtitle", "author", "tags"))
                list.add(e);
        return list;
    }

    List<JsonObject> findOwners(Integer type, Integer rightsholder, Integer category, String query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : owners.values())
            if ((type == null || o.get("type").getAsInt() == type)
                    && (rightsholder == null || o.get("rightsholder_id").getAsInt() == rightsholder)
                    && inCategory(o, category) && matches(o, query, "title", "subtitle", "description", "tags"))
                list.add(o);
        return list;
    }

    JsonArray episodesJson(Req r, List<JsonObject> list, Set<String> expand) {
        JsonArray a = new JsonArray();
        for (JsonObject e : list)
            a.add(episodeJson(r, e, expand));
        return a;
    }

    JsonArray ownersJson(Req r, List<JsonObject> list, Set<String> expand) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list)
            a.add(ownerJson(r, o, expand));
        return a;
    }

    // ---- pages ----

    JsonObject config() {
        JsonObject c = seed.getAsJsonObject("config").deepCopy();
        c.add("categories", seed.get("categories"));
        return c;
    }

    private static JsonObject section(String title, String contentType, int itemType, Integer categoryId) {
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.addProperty("content_type", contentType);
        s.addProperty("item_type", itemType);
        if (categoryId != null)
            s.addProperty("category_id", categoryId);
        return s;
    }

    private static JsonObject page(JsonArray sections) {
        JsonObject p = new JsonObject();
        p.add("sections", sections);
        return p;
    }

    /** A page from its spec in the seed: each section keeps its display keys and gets its list by its filter. */
    JsonObject specPage(Req r, String name) {
        JsonArray sections = new JsonArray();
        for (JsonElement spec : seed.getAsJsonObject("pages").getAsJsonArray(name)) {
            JsonObject s = spec.getAsJsonObject().deepCopy();
            JsonElement f = s.remove("filter");
            JsonObject filter = f == null ? new JsonObject() : f.getAsJsonObject();
            Integer type = filter.has("type") ? filter.get("type").getAsInt() : null;
            int limit = filter.has("limit") ? filter.get("limit").getAsInt() : 20;
            String contentType = s.has("content_type") ? s.get("content_type").getAsString() : "";
            List<JsonObject> list = new ArrayList<>();
            switch (contentType) {
                case "episodes":
                    if (flag(filter, "continue")) {
                        for (JsonObject e : history(r))
                            if (!e.has("max_listen_duration") || e.get("max_listen_duration").getAsLong() < e.get("duration").getAsLong() - 5)
                                list.add(episodes.get(e.get("id").getAsLong()));
                    } else
                        for (JsonObject e : findEpisodes(type, null, null, null))
                            if ((!filter.has("premium") || flag(e, "premium") == flag(filter, "premium"))
                                    && (!filter.has("first_rus") || flag(e, "first_rus")))
                                list.add(e);
                    if (list.isEmpty())
                        continue;
                    s.add("episodes", episodesJson(r, list.subList(0, Math.min(limit, list.size())), NONE));
                    break;
                case "owners":
                    list = findOwners(type, null, null, null);
                    s.add("owners", ownersJson(r, list.subList(0, Math.min(limit, list.size())), NONE));
                    break;
                case "videoTrailers":
                    JsonArray trailers = new JsonArray();
                    for (JsonObject o : owners.values())
                        if (flag(o, "video_trailer"))
                            trailers.add(trailerJson(r, o, true));
                    for (JsonObject e : episodes.values())
                        if (flag(e, "video_trailer"))
                            trailers.add(trailerJson(r, e, false));
                    s.add("videoTrailers", trailers);
                    break;
                case "banners":
                    JsonArray banners = new JsonArray();
                    int i = 0;
                    for (JsonElement b : seed.getAsJsonArray("banners")) {
                        JsonObject banner = b.getAsJsonObject().deepCopy();
                        banner.add("categories", categoriesOf(banner));
                        banner.remove("category_ids");
                        banner.add("banner", image(r, "banner", i++));
                        banners.add(banner);
                    }
                    s.add("banners", banners);
                    break;
                case "collections":
                    JsonArray cs = new JsonArray();
                    for (JsonObject c : collections.values())
                        cs.add(collectionJson(r, c, NONE));
                    s.add("collections", cs);
                    break;
                case "":
                    // A mix: owners and episodes of the type, alternating; no content_type on the section.
                    List<JsonObject> os = findOwners(type, null, null, null);
                    List<JsonObject> es = findEpisodes(type, null, null, null);
                    JsonArray items = new JsonArray();
                    for (int k = 0; items.size() < limit && (k < os.size() || k < es.size()); k++) {
                        if (k < os.size())
                            items.add(mix(ownerJson(r, os.get(k), NONE), "owner"));
                        if (k < es.size() && items.size() < limit)
                            items.add(mix(episodeJson(r, es.get(k), NONE), "episode"));
                    }
                    s.add("items", items);
                    break;
                default:
                    // narratives: the stories SDK fills it from the title.
            }
            sections.add(s);
        }
        return page(sections);
    }

    JsonObject searchPage(Req r) {
        String query = r.param("query");
        JsonArray sections = new JsonArray();
        if (query != null && !query.trim().isEmpty()) {
            List<JsonObject> os = findOwners(null, null, null, query.trim());
            List<JsonObject> es = findEpisodes(null, null, null, query.trim());
            if (!os.isEmpty())
                sections.add(withList(section("Авторы и шоу", "owners", 0, null), "owners", ownersJson(r, os, NONE)));
            if (!es.isEmpty())
                sections.add(withList(section("Выпуски", "episodes", 0, null), "episodes", episodesJson(r, es, NONE)));
        }
        return page(sections);
    }

    private static JsonObject withList(JsonObject section, String key, JsonArray list) {
        section.add(key, list);
        return section;
    }

    /** A category's page: owners of each type in it and its summaries, or only its episodes by type. */
    JsonObject categoryPage(Req r, int category, boolean episodesOnly) {
        JsonArray sections = new JsonArray();
        for (int t = 1; t <= 4; t++) {
            if (episodesOnly || t == 4) {
                List<JsonObject> es = findEpisodes(t, null, category, null);
                if (!es.isEmpty())
                    sections.add(withList(section(TYPE_TITLES[t], "episodes", t, category), "episodes", episodesJson(r, es, NONE)));
            } else {
                List<JsonObject> os = findOwners(t, null, category, null);
                if (!os.isEmpty())
                    sections.add(withList(section(TYPE_TITLES[t], "owners", t, category), "owners", ownersJson(r, os, NONE)));
            }
        }
        return page(sections);
    }

    /** One section per category that has items of the type: its episodes, or its owners. */
    JsonObject byCategory(Req r, int type, boolean episodesOnly) {
        JsonArray sections = new JsonArray();
        for (JsonObject c : categories.values()) {
            int id = c.get("id").getAsInt();
            String name = c.get("name").getAsString();
            if (episodesOnly) {
                List<JsonObject> es = findEpisodes(type, null, id, null);
                if (!es.isEmpty())
                    sections.add(withList(section(name, "episodes", type, id), "episodes", episodesJson(r, es, NONE)));
            } else {
                List<JsonObject> os = findOwners(type, null, id, null);
                if (!os.isEmpty())
                    sections.add(withList(section(name, "owners", type, id), "owners", ownersJson(r, os, NONE)));
            }
        }
        return page(sections);
    }

    /** The caller's listened episodes, last opened first, with their listening fields. */
    List<JsonObject> history(Req r) {
        List<JsonObject> list = new ArrayList<>();
        if (r.user == null)
            return list;
        for (JsonObject e : episodes.values())
            if (state.listens.containsKey(r.user.id + ":" + e.get("id").getAsLong()))
                list.add(episodeJson(r, e, r.expand()));
        list.sort(Comparator.comparingLong((JsonObject e) -> e.get("last_opened_at").getAsLong()).reversed());
        return list;
    }

    /** The full audio's file name: the episode id and a key only the server can make. */
    String audioName(long id) {
        return id + "-" + State.sha256(state.mediaSecret + id).substring(0, 12);
    }

    String link(String path) {
        return seed.get("link_base").getAsString() + path;
    }
}
