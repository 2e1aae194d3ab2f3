/*
 * Signs outgoing requests by adding an X-Digest header built from the request's parameters and
 * path. Query pairs and, when present, form-style body pairs are collected, sorted by name and
 * joined with the path and a fixed suffix. The joined text and pubKey are passed to
 * EncodeDecodeUtils.hmacSha1, whose result becomes the header. A request that already carries
 * X-Digest passes through unsigned.
 */
package ru.fensazo.android.podcaster_core.api.interceptors;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import ru.fensazo.android.podcaster_core.utils.EncodeDecodeUtils;

public class SignatureInterceptor implements Interceptor {
    private String appId;
    private String pubKey;

    public SignatureInterceptor(String appId, String pubKey) {
        this.appId = appId;
        this.pubKey = pubKey;
    }

    /**
     * Reads the whole body into memory as UTF-8 text. A null body yields "", which later skips
     * body parsing; an IOException yields a fixed non-empty text instead of throwing.
     */
    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        HttpUrl originalHttpUrl = original.url();
        // Drops the first path segment. For example, /v1/episodes/5 gives "episodes/5", and a bare
        // "/" gives "".
        String urlPath = TextUtils.join("/", originalHttpUrl.pathSegments().subList(1, originalHttpUrl.pathSegments().size()));
        boolean digestHeaderExists = false;
        for (String headerName : original.headers().names()) {
            if (headerName.equals("X-Digest"))
                digestHeaderExists = true;
        }
        HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
        Request.Builder requestBuilder = original.newBuilder();

        // Signing is skipped when X-Digest already exists, so a request is not signed twice if it
        // passes through this interceptor again.
        if (!digestHeaderExists) {
            ArrayList<Pair<String, String>> urlParams = new ArrayList<>();
            HttpUrl httpUrl = urlBuilder.build();
            boolean containsJstp = false;
            for (String paramName : httpUrl.queryParameterNames()) {
                if (paramName.equals("jstp"))
                    containsJstp = true;
                for (String paramVal : httpUrl.queryParameterValues(paramName)) {
                    urlParams.add(new Pair<>(paramName, paramVal));
                }
            }

            String rawBody = bodyToString(original.body());
            String concatParams = "";
            // Body pairs are signed only when the query has no jstp parameter.
            if (!rawBody.isEmpty() && !containsJstp) {
                String[] bodyParamPairs = rawBody.split("\\&");
                // A body with no '&' that contains a "request" or "events" JSON key is placed raw
                // at the front of the signed text, ahead of the sorted pairs.
                if (bodyParamPairs.length == 1 && (rawBody.contains("\"request\":")  || rawBody.contains("\"events\":"))) {
                    concatParams += bodyParamPairs[0];
                } else {
                    for (String paramPair : bodyParamPairs) {
                        try {
                            // Each piece is URL-decoded and then split on the first '=' only, so
                            // "a=b=c" gives name "a" and value "b=c". A piece with no '=' gets an
                            // empty value.
                            String[] tmp = URLDecoder.decode(paramPair).split("=", 2);
                            String name = tmp[0];
                            String value = "";
                            if (tmp.length > 1)
                                value = tmp[1];
                            urlParams.add(new Pair<>(name, value));
                        } catch (Exception ignored) {
                            // bad request body
                        }
                    }
                }
            }

            // The sort ignores case and is stable, so repeated names keep their original order.
            // For example, query ?b=2&A=1 with path "episodes" signs "A=1b=2episodes" followed by
            // the suffix.
            Collections.sort(urlParams, (obj1, obj2) -> obj1.first.compareToIgnoreCase(obj2.first));

            for (Pair<String, String> keyValue : urlParams) {
                concatParams += keyValue.first + "=" + keyValue.second;
            }
            concatParams += urlPath;
            concatParams = concatParams + "012345678";

            // If hmacSha1 throws, the trace is printed and the request is still sent, without
            // X-Digest.
            try {
                String digest = EncodeDecodeUtils.hmacSha1(concatParams, pubKey);

                requestBuilder
                        .addHeader("X-Digest", digest)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Request request = requestBuilder.url(urlBuilder.build())
                .method(original.method(), original.body())
                .build();

        return chain.proceed(request);
    }
}
