/*
 * Single-owner request whose constructor sets the builder's episode type to "podcast".
 */
package ru.fensazo.android.podcaster_core.api.requests.owner;

public class PodcastOwnerRequest extends BaseOwnerRequest {
    public PodcastOwnerRequest(Builder builder) {
        super(builder.episodeType("podcast"));

    }
}
