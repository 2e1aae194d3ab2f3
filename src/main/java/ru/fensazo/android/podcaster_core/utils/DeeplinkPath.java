/*
 * Mutable holder for a deep link: its URL, path, object id and a map of string parameters.
 */
package ru.fensazo.android.podcaster_core.utils;

import java.util.HashMap;

public class DeeplinkPath {
    public String url;

    public String path;
    public String objectId;
    public HashMap<String, String> params;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Null fields print as empty text, so the four space-separated slots stay in place. For
        // example, a path of "podcast" with everything else null prints " podcast  ".
        sb.append(url!=null?url:"").append(" ").
                append(path!=null?path:"").append(" ").
                append(objectId!=null?objectId:"").append(" ").
                append(params!=null?params.toString():"");

        return sb.toString();
    }
}
