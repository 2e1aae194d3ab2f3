/*
 * Single-owner request whose constructor sets the builder's episode type to "article".
 */
package ru.fensazo.android.podcaster_core.api.requests.owner;

public class ArticleOwnerRequest extends BaseOwnerRequest {

    public ArticleOwnerRequest(Builder builder) {
        super(builder.episodeType("article"));
    }

}
