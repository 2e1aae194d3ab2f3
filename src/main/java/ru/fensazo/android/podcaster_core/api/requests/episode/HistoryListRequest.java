/*
 * Builds an episode list request fixed to the history type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class HistoryListRequest extends BaseEpisodeListRequest {

    public HistoryListRequest(Builder builder) {
        super(builder.episodeType(BaseEpisodeListRequest.HISTORY_TYPE));
    }
}
