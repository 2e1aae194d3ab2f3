/*
 * Fetches one episode by id and type, passing the caller's callback straight to the enqueued API
 * call.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.BaseIdRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;

public class BaseEpisodeRequest extends BaseIdRequest {
    private String episodeType = BaseEpisodeListRequest.PODCAST_TYPE;

    /**
     * The builder's type replaces the field default even when it is null.
     */
    protected BaseEpisodeRequest(Builder builder) {
        super(builder);
        this.episodeType = builder.episodeType;
    }

    public void send(ResponseCallback callback) {
        // Unlike the list request, this leaves the loading flag untouched.
        ApiClient.getApi().podcastEpisode(episodeType, id, expand).enqueue(callback);
    }

    public static class Builder extends BaseIdRequest.Builder {
        public String episodeType;

        public Builder episodeType(String episodeType) {
            this.episodeType = episodeType;
            return this;
        }
    }
}
