/*
 * Builds a single episode request fixed to the "article" type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class ArticleEpisodeRequest extends BaseEpisodeRequest {
    public ArticleEpisodeRequest(Builder builder) {
        super(builder.episodeType("article"));
    }
}
