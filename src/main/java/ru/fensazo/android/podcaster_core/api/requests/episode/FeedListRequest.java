/*
 * Builds an episode list request fixed to the feed type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class FeedListRequest extends BaseEpisodeListRequest {

    public FeedListRequest(Builder builder) {
        super(builder.episodeType(BaseEpisodeListRequest.FEED_TYPE));
    }
}
