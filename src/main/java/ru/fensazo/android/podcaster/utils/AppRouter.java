/*
 * Turns incoming links into one pending navigation target and dispatches it later. parseShortLink
 * may first resolve a known http(s) short link on a worker thread, then hands the link to
 * parseLink(String). That method reduces app-scheme, wrapped and plain web links to a path string.
 * parseLink(Uri, Uri, String) checks the host, copies the query parameters and maps the first path
 * segment to a route name. It saves the result in shared preferences under "open_path", replacing
 * any earlier one. activateLink reads and removes that entry, stores its UTM values and calls the
 * matching ActivateLink method, so parsing has to happen before activation.
 */
package ru.fensazo.android.podcaster.utils;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

import ru.fensazo.android.podcaster_core.utils.DeeplinkPath;
import ru.fensazo.android.podcaster_core.utils.DeeplinkUtms;
import ru.fensazo.android.podcaster_core.utils.Router;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class AppRouter implements Router {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AppRouter INSTANCE;

    /**
     * Preference key under which activateLink stores the UTM values of the last dispatched link,
     * for other code to read.
     */
    public static final String UTM_PARAMETERS_KEY = "utm_parameters";

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AppRouter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppRouter();
        }

        return INSTANCE;
    }

    public interface ShortParseLinkCallback {
        void shortParse(boolean result);
    }

    /**
     * When set, it receives the parse result from parseShortLink. When the redirect is resolved,
     * the call comes from the worker thread, not the caller's thread.
     */
    public ShortParseLinkCallback shortParseLinkCallback;

    /**
     * Links are accepted only when the final link's host is exactly one of these, or its scheme is
     * the app's own "podcasts.example". Subdomains do not match.
     */
    String[] domains = new String[]{"kratko.page.link", "kratko.media", "fensazo.ru"};

    /**
     * Stores a route with an empty URL and an empty parameter map, so activateLink finds no UTM
     * values, no isTrailer flag and no play value for it.
     */
    public void saveDeeplinkPath(String path, String id) {
        saveDeeplinkPath(path, id, "", new HashMap<>());
    }
    /**
     * Builds the pending route record: path is the route name that activateLink switches on, id is
     * the object to open, url is the link that was parsed and params are its query values plus
     * isTrailer.
     */
    void saveDeeplinkPath(String path, String id, String url, HashMap<String, String> params) {
        DeeplinkPath path1 = new DeeplinkPath();
        path1.path = path;
        path1.url = url;
        path1.objectId = id;
        path1.params = params;

        // Overwrites any route that is still pending, so only the most recent parsed link is ever
        // dispatched.
        SharedPreferencesAPI.saveObject("open_path", path1);
    }

    /**
     * Navigation targets that activateLink can call; the screen passed to activateLink implements
     * them.
     */
    public  interface ActivateLink {
        void openCollection(String storyId);
        void openRightholder(int type, String id);
        void openOwner(String loadDataType, String id, String play);
        void openEpisode(String loadDataType, String id, String play);
        void openTrailer(String loadDataType, String id, boolean episode);
        void openStory(String id);
        void openTopic(String id);
        void openCategory(String id);
        void resetPassword(String id);
        void openSubscription();
        void openSearch(String query);
    }


    /**
     * Does nothing when no route is pending. Otherwise the route is consumed, its UTM values and
     * link are saved under UTM_PARAMETERS_KEY, and the route name picks one callback.
     */
    public void activateLink(ActivateLink activity, boolean isMain) {
        DeeplinkPath path = SharedPreferencesAPI.getObject("open_path", DeeplinkPath.class);

        if (path != null) {
            // The entry is removed before dispatching, so each saved route is acted on at most
            // once even if activateLink is called again.
            SharedPreferencesAPI.remove("open_path");
            final DeeplinkUtms deeplinkUtms = new DeeplinkUtms();
            try {
                // UTM values were URL-decoded when stored. Absent keys leave the matching field unset.
                if (path.params.get("utm_campaign") != null) {
                    deeplinkUtms.utmCampaign = path.params.get("utm_campaign");
                }
                if (path.params.get("utm_medium") != null) {
                    deeplinkUtms.utmMedium = path.params.get("utm_medium");
                }
                if (path.params.get("utm_source") != null) {
                    deeplinkUtms.utmSource = path.params.get("utm_source");
                }
                if (path.params.get("utm_term") != null) {
                    deeplinkUtms.utmTerm = path.params.get("utm_term");
                }
                if (path.params.get("utm_content") != null) {
                    deeplinkUtms.utmContent = path.params.get("utm_content");
                }
                // Records the full link that was parsed next to the UTM fields.
                deeplinkUtms.link = path.url;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            SharedPreferencesAPI.saveObject(UTM_PARAMETERS_KEY, deeplinkUtms);

            switch (path.path) {
                // "main" means stay on the current screen, so no callback is made.
                case "main":
                    break;
                case "search":
                    activity.openSearch(path.objectId);
                    break;
                case "ns":
                    activity.openStory(path.objectId);
                    break;
                case "collection":
                    activity.openCollection(path.objectId);
                    break;
                case "topic":
                    activity.openTopic(path.objectId);
                    break;
                case "category":
                    activity.openCategory(path.objectId);
                    break;
                case "rightsholder":
                    // Rightsholder links always open with type 1.
                    activity.openRightholder(1, path.objectId);
                    break;
                case "podcast":
                case "article":
                case "lecture":
                    // For podcast, article and lecture routes the route name itself is the data
                    // type. A trailer flag of "1" opens the trailer with episode=false; otherwise
                    // the owner opens with the optional "play" parameter, which may be null.
                    if (path.params.get("isTrailer") != null && path.params.get("isTrailer").equals("1")) {
                        activity.openTrailer(path.path, path.objectId, false);
                    } else {
                        activity.openOwner(path.path, path.objectId, path.params.get("play"));
                    }
                    break;
                // Episode routes pass the base type without the "Episode" suffix. For example
                // "podcastEpisode" with isTrailer "1" calls openTrailer("podcast", id, true), and
                // without it calls openEpisode("podcast", id, play).
                case "articleEpisode":
                    if (path.params.get("isTrailer") != null && path.params.get("isTrailer").equals("1")) {
                        activity.openTrailer("article", path.objectId, true);
                    } else {
                        activity.openEpisode("article", path.objectId, path.params.get("play"));
                    }
                    break;
                case "lectureEpisode":
                    if (path.params.get("isTrailer") != null && path.params.get("isTrailer").equals("1")) {
                        activity.openTrailer("lecture", path.objectId, true);
                    } else {
                        activity.openEpisode("lecture", path.objectId, path.params.get("play"));
                    }
                    break;
                case "podcastEpisode":
                    if (path.params.get("isTrailer") != null && path.params.get("isTrailer").equals("1")) {
                        activity.openTrailer("podcast", path.objectId, true);
                    } else {
                        activity.openEpisode("podcast", path.objectId, path.params.get("play"));
                    }
                    break;
                case "summaryEpisode":
                    if (path.params.get("isTrailer") != null && path.params.get("isTrailer").equals("1")) {
                        activity.openTrailer("summary", path.objectId, true);
                    } else {
                        activity.openEpisode("summary", path.objectId, path.params.get("play"));
                    }
                    break;
                case "restore_password":
                    activity.resetPassword(path.objectId);
                    break;
                case "subscription":
                    activity.openSubscription();
                    break;
                // An unrecognised route name is dropped without any callback; it has already been
                // removed from preferences.
                default:
                    break;
            }
        }
    }

    public void parseShortLink(String intent) {
        try {
            Uri deeplink = Uri.parse(intent.toString());
            // A link with no scheme makes this throw. The outer catch then passes the raw string
            // to parseLink, which returns false for it.
            String protocol = deeplink.getScheme().toLowerCase();

            if (protocol.equals("http") || protocol.equals("https")) {
                boolean isKnown = false;
                for (String domain : domains) {
                    if (domain.equals(deeplink.getHost())) {
                        isKnown = true;
                    }
                }
                if (isKnown) {
                    // Resolve the short link's redirect target without following it
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            HttpURLConnection connection = null;
                            try {
                                // The connection uses the original string, not the parsed Uri.
                                connection = (HttpURLConnection) new URL(intent.toString()).openConnection();

                                // Automatic redirects are turned off so the redirect status comes
                                // back with its Location header, instead of the connection
                                // following it to the final page.
                                connection.setInstanceFollowRedirects(false);
                                // Reading the header sends the request. A response without a
                                // Location header makes this return null.
                                String location = connection.getHeaderField("location");

                                if (location != null && !location.isEmpty()) {
                                    if (shortParseLinkCallback != null) {
                                        shortParseLinkCallback.shortParse(parseLink(location));
                                    } else {
                                        parseLink(location);
                                    }
                                } else {
                                    // With no redirect target, the short link itself is parsed as
                                    // an ordinary link.
                                    if (shortParseLinkCallback != null) {
                                        shortParseLinkCallback.shortParse(parseLink(intent.toString()));
                                    } else {
                                        parseLink(intent.toString());
                                    }
                                }
                            } catch (MalformedURLException ex) {
                                // On a network or URL failure nothing is parsed and the callback
                                // receives false.
                                ex.printStackTrace();
                                if (shortParseLinkCallback != null) {
                                    shortParseLinkCallback.shortParse(false);
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                if (shortParseLinkCallback != null) {
                                    shortParseLinkCallback.shortParse(false);
                                }
                            } finally {
                                if (connection != null)
                                    connection.disconnect();
                            }
                        }
                    };
                    thread.start();
                } else {
                    // An http(s) link on an unknown host is parsed directly; parseLink(Uri, Uri,
                    // String) will reject it unless an inner link or Play Store URL leads to a
                    // known host.
                    if (shortParseLinkCallback != null) {
                        shortParseLinkCallback.shortParse(parseLink(intent.toString()));
                    } else {
                        parseLink(intent.toString());
                    }
                }
            } else {
                if (shortParseLinkCallback != null) {
                    shortParseLinkCallback.shortParse(parseLink(intent.toString()));
                } else {
                    parseLink(intent.toString());
                }
            }

        } catch (Exception ex) {
            // Any failure in the steps above falls back to parsing the raw string. The callback
            // still gets exactly one result here, from this fallback or from the branch that ran.
            if (shortParseLinkCallback != null) {
                shortParseLinkCallback.shortParse(parseLink(intent.toString()));
            } else {
                parseLink(intent.toString());
            }
        }
    }

    /**
     * Returns true only when a route was saved. Any exception along the way, such as a missing
     * scheme or host, ends in false with nothing saved.
     */
    public boolean parseLink(String intent) {
        try {
            Uri deeplink = Uri.parse(intent);
            String protocol = deeplink.getScheme().toLowerCase();

            String path = "";
            if (protocol.equals("podcasts.example")) {
                path = "/" + deeplink.getHost();
                String endPath = deeplink.getPath();

                if (endPath.length() > 0) {
                    path += endPath;
                }

            } else if (protocol.equals("http") || protocol.equals("https")) {
                // A link that carries another link in its "link" query parameter is unwrapped, and
                // the inner link decides the path and host.
                if (deeplink.getQueryParameter("link") != null) {
                    String linkName = deeplink.getQueryParameter("link");
                    // The whole outer string is decoded so the decoded inner value can be found in
                    // it. The inner Uri is then everything from that position to the end of the
                    // string.
                    intent = URLDecoder.decode(intent, "UTF-8");
                    // If the inner value does not occur in the decoded string, indexOf returns -1,
                    // substring throws and the method returns false.
                    int start = intent.indexOf(linkName);
                    deeplink = Uri.parse(intent.substring(start));
                    protocol = deeplink.getScheme().toLowerCase();
                    if (protocol.equals("podcasts.example")) {
                        path = "/" + deeplink.getHost();
                        String endPath = deeplink.getPath();

                        if (endPath.length() > 0) {
                            path += endPath;
                        }
                    } else if (protocol.equals("http") || protocol.equals("https")) {
                        path = deeplink.getPath();
                    }
                } else if (deeplink.getHost().equals("play.google.com") && deeplink.getQueryParameter("url") != null) {
                    deeplink = Uri.parse(deeplink.getQueryParameter("url"));

                    protocol = deeplink.getScheme().toLowerCase();
                    if (protocol.equals("podcasts.example")) {
                        path = "/" + deeplink.getHost();
                        String endPath = deeplink.getPath();

                        if (endPath.length() > 0) {
                            path += endPath;
                        }
                    } else if (protocol.equals("http") || protocol.equals("https")) {
                        path = deeplink.getPath();
                    }
                } else {
                    // A plain web link keeps its own path; its host is checked in the next step.
                    path = deeplink.getPath();
                }
            }

            // The original link, decoded if it was unwrapped, is passed along so the saved url
            // reflects what was received. The possibly unwrapped Uri supplies the host and query
            // values.
            return parseLink(Uri.parse(intent), deeplink, path);

        } catch (Exception ex) {

        }

        return false;
    }

    /**
     * Accepts the link only if deeplink uses the app scheme or its host is listed in domains. It
     * then saves exactly one route and returns true; for an unknown host nothing is saved and it
     * returns false.
     */
    @Override
    public boolean parseLink(Uri intent, Uri deeplink, String path) {
        // split drops trailing empty strings, so "/podcast/42" and "/podcast/42/" both give ["",
        // "podcast", "42"], and "/" gives an empty array.
        String[] pathData = path.split("/");
        final HashMap<String, String> params = new HashMap<>();

        boolean isKnown = "podcasts.example".equals(deeplink.getScheme());
        for (String domain : domains) {
            if (domain.equals(deeplink.getHost())) {
                isKnown = true;
            }
        }
        if (!isKnown) {
            return false;
        }

        // Each parameter name maps to its first decoded value; repeated names keep only that first
        // value.
        Set<String> valuesSet = deeplink.getQueryParameterNames();
        for (String value : valuesSet) {
            params.put(value, deeplink.getQueryParameter(value));
        }

        Log.e("openPath", path);

        // The root path is handled before any indexing because splitting "/" yields no elements.
        if (path.equals("/")) {
            params.put("isTrailer", "0");
            saveDeeplinkPath("main", null, intent.toString(), params);
            return true;
        } else {
            // Most routes store this url, which falls back to the deeplink when no intent Uri was
            // passed. The search, ns, reset-password and default routes use intent directly.
            final String url;
            if (intent != null) {
                url = intent.toString();
            } else {
                url = deeplink.toString();
            }
            Log.e("pathLength", pathData.length + "");
            boolean isTrailer = false;
            // A final "trailer" segment sets the flag and is stripped. For example
            // "/podcast/42/7/trailer" is treated as "/podcast/42/7" with isTrailer "1".
            if (pathData[pathData.length - 1].equals("trailer")) {
                isTrailer = true;
                String[] newPathData = new String[pathData.length - 1];
                for (int i = 0; i < newPathData.length; i++) {
                    newPathData[i] = pathData[i];
                }

                pathData = newPathData;
            }

            // isTrailer is always written, overriding any query parameter of the same name, and
            // activateLink reads it for the content routes.
            params.put("isTrailer", isTrailer ? "1" : "0");

            // The first real segment picks the route; the last segment is usually the object id.
            switch (pathData[1]) {
                case "search": {
                    // The search term comes from the "q" query value, not from the path, so
                    // "/search?q=news" stores "news" as the id.
                    saveDeeplinkPath("search", deeplink.getQueryParameter("q"), intent.toString(), params);
                    return true;
                }
                case "ns": {
                    saveDeeplinkPath("ns", pathData[pathData.length - 1], intent.toString(), params);
                    return true;
                }
                case "podcast": {
                    // More than three parts means an episode. "/podcast/42" gives ["", "podcast",
                    // "42"] and opens podcast 42, while "/podcast/42/7" has four parts and opens
                    // episode 7.
                    saveDeeplinkPath(pathData.length > 3 ? "podcastEpisode" : "podcast", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "article": {
                    saveDeeplinkPath(pathData.length > 3 ? "articleEpisode" : "article", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "lecture": {
                    saveDeeplinkPath(pathData.length > 3 ? "lectureEpisode" : "lecture", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "summary": {
                    // Summary links always become the episode route, whatever their depth;
                    // activateLink has no plain "summary" case.
                    saveDeeplinkPath("summaryEpisode", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "collection": {
                    saveDeeplinkPath("collection", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "topic": {
                    saveDeeplinkPath("topic", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "category": {
                    saveDeeplinkPath("category", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "rightsholder": {
                    saveDeeplinkPath("rightsholder", pathData[pathData.length - 1], url, params);
                    return true;
                }
                case "reset-password": {
                    // The token is taken from the "reset_token" query value, and the route name is
                    // changed to the "restore_password" name that activateLink expects.
                    saveDeeplinkPath("restore_password", deeplink.getQueryParameter("reset_token"), intent.toString(), params);
                    return true;
                }
                case "subscription": {
                    saveDeeplinkPath("subscription", null, url, params);
                    return true;
                }
                // An unknown first segment on a known host still counts as handled and saves the
                // "main" route, which activateLink ignores.
                default: {
                    saveDeeplinkPath("main", null, intent.toString(), params);
                    return true;
                }
            }
        }
    }
}
