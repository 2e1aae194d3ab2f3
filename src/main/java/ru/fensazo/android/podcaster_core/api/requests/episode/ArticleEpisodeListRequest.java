/*
 * Builds an episode list request fixed to the "article" type by setting it on the given builder.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class ArticleEpisodeListRequest extends BaseEpisodeListRequest {

    public ArticleEpisodeListRequest(BaseEpisodeListRequest.Builder builder) {
        super(builder.episodeType("article"));
    }
}
