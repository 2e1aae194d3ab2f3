/*
 * Builds a single episode request fixed to the lecture type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class LectureEpisodeRequest extends BaseEpisodeRequest {
    public LectureEpisodeRequest(Builder builder) {
        super(builder.episodeType(BaseEpisodeListRequest.LECTURE_TYPE));
    }
}
