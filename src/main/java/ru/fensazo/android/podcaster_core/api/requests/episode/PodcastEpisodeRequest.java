/*
 * Builds a single episode request fixed to the podcast type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class PodcastEpisodeRequest extends BaseEpisodeRequest {
    public PodcastEpisodeRequest(Builder builder) {
        super(builder.episodeType(BaseEpisodeListRequest.PODCAST_TYPE));
    }
}
