/*
 * Fetches one owner by id and episode type, passing the caller's callback straight to the API
 * call. The constructor always takes the builder's type, replacing the field's initial "podcast".
 * The per-type subclasses set that type on the builder before calling up.
 */
package ru.fensazo.android.podcaster_core.api.requests.owner;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.BaseIdRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;

public class BaseOwnerRequest extends BaseIdRequest {
    private String episodeType = "podcast";

    protected BaseOwnerRequest(Builder builder) {
        super(builder);
        episodeType = builder.episodeType;
    }

    @Override
    public void send(ResponseCallback callback) {
        ApiClient.getApi().podcastOwner(episodeType, id, expand).enqueue(callback);
    }

    public static class Builder extends BaseIdRequest.Builder {
        public String episodeType;

        public Builder episodeType(String type) {
            episodeType = type;
            return this;
        }
    }
}
