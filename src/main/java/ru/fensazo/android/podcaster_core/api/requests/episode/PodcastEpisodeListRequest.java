/*
 * Builds an episode list request fixed to the podcast type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class PodcastEpisodeListRequest extends BaseEpisodeListRequest {

    public PodcastEpisodeListRequest(Builder builder) {
        super(builder.episodeType(BaseEpisodeListRequest.PODCAST_TYPE));
    }
}
